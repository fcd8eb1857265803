/*
 * Hilt singleton module that builds one Retrofit-backed SeCamClient and one SeCamRepo, giving the
 * repository that client plus the application context.
 */
package com.peldano.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import data.remote.SeCamClient
import define.SeCamAddress
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import repository.SeCamRepo
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provide network and repository dependencies
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Singleton
    @Provides
    fun provideApiClient(): SeCamClient {

        // Level NONE keeps the interceptor in the chain but logs nothing.
        val interceptor = HttpLoggingInterceptor().apply {
           level = HttpLoggingInterceptor.Level.NONE
        }

        // A zero read or write timeout means OkHttp never times out those phases; only connecting
        // is limited to 10 seconds.
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.SECONDS)
            .writeTimeout(0, TimeUnit.SECONDS)
            .build()

        // Retrofit rejects a base URL whose path does not end in a slash, failing at build time.
        val retrofit = Retrofit.Builder()
            .baseUrl(SeCamAddress.IP)
            .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
            .build()

        // Retrofit returns a proxy implementing the interface's declared endpoints.
        return retrofit.create(SeCamClient::class.java)
    }

    /**
     * Receives the singleton client from provideApiClient, so both share one HTTP stack.
     */
    @Singleton
    @Provides
    fun provideSeCamRepository(@ApplicationContext context: Context, apiClient: SeCamClient): SeCamRepo = SeCamRepo(context, apiClient)
}
