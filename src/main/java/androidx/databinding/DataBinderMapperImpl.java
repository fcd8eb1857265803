/*
 * Registers the app's binding mapper so merged lookups also find the app's layouts.
 */
package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil creates: joins the app's layouts to the library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.peldano.DataBinderMapperImpl());
  }
}
