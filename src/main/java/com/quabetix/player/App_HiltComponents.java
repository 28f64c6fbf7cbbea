/*
 * Declares the Dagger component tree that Hilt builds for the app. SingletonC is the root, and
 * each builder module installed in a parent names one subcomponent as its child. Following the
 * module lists gives this tree: SingletonC holds ActivityRetainedC and ServiceC, ActivityRetainedC
 * holds ActivityC and ViewModelC, ActivityC holds FragmentC and ViewC, and FragmentC holds
 * ViewWithFragmentC. Each child sees every binding of its ancestors, and Hilt's component managers
 * reach each child's builder through the entry-point interfaces its parent implements.
 */
package com.quabetix.player;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.quabetix.player.data.scanner.LibraryScanWorker_HiltModule;
import com.quabetix.player.di.DatabaseModule;
import com.quabetix.player.di.DispatcherModule;
import com.quabetix.player.di.RepositoryModule;
import com.quabetix.player.feature.albums.AlbumDetailViewModel_HiltModules;
import com.quabetix.player.feature.albums.AlbumsViewModel_HiltModules;
import com.quabetix.player.feature.artists.ArtistDetailViewModel_HiltModules;
import com.quabetix.player.feature.artists.ArtistsViewModel_HiltModules;
import com.quabetix.player.feature.favorites.FavoritesViewModel_HiltModules;
import com.quabetix.player.feature.hidden.HiddenSongsViewModel_HiltModules;
import com.quabetix.player.feature.home.HomeViewModel_HiltModules;
import com.quabetix.player.feature.playback.PlaybackService_GeneratedInjector;
import com.quabetix.player.feature.player.PlayerViewModel_HiltModules;
import com.quabetix.player.feature.playlists.AddToPlaylistViewModel_HiltModules;
import com.quabetix.player.feature.playlists.PlaylistDetailViewModel_HiltModules;
import com.quabetix.player.feature.playlists.PlaylistsViewModel_HiltModules;
import com.quabetix.player.feature.queue.QueueViewModel_HiltModules;
import com.quabetix.player.feature.settings.SettingsViewModel_HiltModules;
import com.quabetix.player.feature.songs.SongsViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

public final class App_HiltComponents {

    /**
     * This is the activity-retained component, a child of SingletonC. It installs the KeyModule of
     * each of the fourteen feature view models, and their BindsModule halves go into ViewModelC,
     * so every view model appears in both lists. Its builder modules make ActivityC and ViewModelC
     * its children, which means view models draw on retained and singleton bindings but not on
     * activity-scoped ones. ActivityComponentBuilderEntryPoint is how the ActivityC builder is
     * fetched from it.
     */
    @Subcomponent(modules = {AddToPlaylistViewModel_HiltModules.KeyModule.class, AlbumDetailViewModel_HiltModules.KeyModule.class, AlbumsViewModel_HiltModules.KeyModule.class, ActivityCBuilderModule.class, ViewModelCBuilderModule.class, ArtistDetailViewModel_HiltModules.KeyModule.class, ArtistsViewModel_HiltModules.KeyModule.class, FavoritesViewModel_HiltModules.KeyModule.class, HiddenSongsViewModel_HiltModules.KeyModule.class, HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class, HiltWrapper_SavedStateHandleModule.class, HomeViewModel_HiltModules.KeyModule.class, PlayerViewModel_HiltModules.KeyModule.class, PlaylistDetailViewModel_HiltModules.KeyModule.class, PlaylistsViewModel_HiltModules.KeyModule.class, QueueViewModel_HiltModules.KeyModule.class, SettingsViewModel_HiltModules.KeyModule.class, SongsViewModel_HiltModules.KeyModule.class})
    @dagger.hilt.android.scopes.ActivityRetainedScoped
    public static abstract class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {

        // Dagger generates this builder, and extending Hilt's interface lets
        // ActivityRetainedCBuilderModule bind it under that generic type.
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * This is the service component, a child of SingletonC. It installs no modules, so what it
     * injects comes from its ancestors or from classes with injectable constructors. Implementing
     * PlaybackService_GeneratedInjector makes it the component that injects the playback service.
     */
    @Subcomponent
    @dagger.hilt.android.scopes.ServiceScoped
    public static abstract class ServiceC implements PlaybackService_GeneratedInjector, ServiceComponent, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    @dagger.Module(subcomponents = {ViewWithFragmentC.class})
    interface ViewWithFragmentCBuilderModule {
        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    /**
     * Installed in ActivityC, so fragment components sit beneath the activity's.
     */
    @dagger.Module(subcomponents = {FragmentC.class})
    interface FragmentCBuilderModule {
        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    /**
     * Also installed in ActivityC, which makes ViewC a sibling of FragmentC rather than its child.
     */
    @dagger.Module(subcomponents = {ViewC.class})
    interface ViewCBuilderModule {
        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    /**
     * Installed in ActivityRetainedC rather than ActivityC, so ViewModelC hangs off the retained
     * component.
     */
    @dagger.Module(subcomponents = {ViewModelC.class})
    interface ViewModelCBuilderModule {
        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }

    /**
     * Installed in ActivityRetainedC.
     */
    @dagger.Module(subcomponents = {ActivityC.class})
    interface ActivityCBuilderModule {
        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    /**
     * Installed in the root SingletonC.
     */
    @dagger.Module(subcomponents = {ActivityRetainedC.class})
    interface ActivityRetainedCBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    /**
     * Installed in SingletonC alongside the retained builder module.
     */
    @dagger.Module(subcomponents = {ServiceC.class})
    interface ServiceCBuilderModule {
        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }

    /**
     * This is the activity component, a child of ActivityRetainedC. Through
     * MainActivity_GeneratedInjector it injects MainActivity, and its builder modules make
     * FragmentC and ViewC its children. The DefaultViewModelFactories and HiltViewModelFactory
     * entry points expose what Hilt needs to build the activity's view-model factory.
     */
    @Subcomponent(modules = {FragmentCBuilderModule.class, ViewCBuilderModule.class, HiltWrapper_ActivityModule.class, HiltWrapper_DefaultViewModelFactories_ActivityModule.class})
    @dagger.hilt.android.scopes.ActivityScoped
    public static abstract class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    @Subcomponent(modules = {AddToPlaylistViewModel_HiltModules.BindsModule.class, AlbumDetailViewModel_HiltModules.BindsModule.class, AlbumsViewModel_HiltModules.BindsModule.class, ArtistDetailViewModel_HiltModules.BindsModule.class, ArtistsViewModel_HiltModules.BindsModule.class, FavoritesViewModel_HiltModules.BindsModule.class, HiddenSongsViewModel_HiltModules.BindsModule.class, HiltWrapper_HiltViewModelFactory_ViewModelModule.class, HomeViewModel_HiltModules.BindsModule.class, PlayerViewModel_HiltModules.BindsModule.class, PlaylistDetailViewModel_HiltModules.BindsModule.class, PlaylistsViewModel_HiltModules.BindsModule.class, QueueViewModel_HiltModules.BindsModule.class, SettingsViewModel_HiltModules.BindsModule.class, SongsViewModel_HiltModules.BindsModule.class})
    @dagger.hilt.android.scopes.ViewModelScoped
    public static abstract class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /**
     * A child of ActivityC with no modules, so views get only inherited bindings and
     * constructor-injected classes.
     */
    @Subcomponent
    @dagger.hilt.android.scopes.ViewScoped
    public static abstract class ViewC implements ViewComponent, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * This is the fragment component, a child of ActivityC. Its one module makes ViewWithFragmentC
     * its child, and FragmentEntryPoint lets Hilt build view-model factories for fragments.
     */
    @Subcomponent(modules = {ViewWithFragmentCBuilderModule.class})
    @dagger.hilt.android.scopes.FragmentScoped
    public static abstract class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * The innermost component, under FragmentC. It has no scope annotation, so it cannot hold
     * scoped bindings of its own.
     */
    @Subcomponent
    public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    /**
     * This is the root component. It installs the app's database, dispatcher and repository
     * modules, the worker-factory and library-scan worker modules, and the builder modules for its
     * two children, so those bindings reach every component. Implementing App_GeneratedInjector
     * ties it to injecting App, and its two builder entry points let Hilt create the retained and
     * service children.
     */
    @Singleton
    @javax.inject.Singleton
    @Component(modules = {ActivityRetainedCBuilderModule.class, ServiceCBuilderModule.class, ApplicationContextModule.class, DatabaseModule.class, DispatcherModule.class, HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class, HiltWrapper_WorkerFactoryModule.class, LibraryScanWorker_HiltModule.class, RepositoryModule.class})
    public static abstract class SingletonC implements App_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
    }

    /**
     * The class only groups the nested components and modules and is never instantiated.
     */
    private App_HiltComponents() {
    }
}
