/*
 * Registers CameraIpViewModel with Hilt under one string, its full class name, used both as the
 * map key and as the entry in the key set, so the two strings must stay equal for the lookup to
 * find it.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * What Hilt's processor writes for a view model: BindsModule puts CameraIpViewModel in ViewModelC's map,
 * KeyModule its name in the key set that HiltViewModelFactory reads.
 */
public final class CameraIpViewModel_HiltModules {
  private CameraIpViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * No body: Dagger supplies the view model from its own injectable constructor and exposes it
     * as ViewModel under this key.
     */
    @Binds
    @IntoMap
    @StringKey("viewmodel.CameraIpViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(CameraIpViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Installed in the retained component, whose set of keys outlives configuration changes of the
     * activity.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "viewmodel.CameraIpViewModel";
    }
  }
}
