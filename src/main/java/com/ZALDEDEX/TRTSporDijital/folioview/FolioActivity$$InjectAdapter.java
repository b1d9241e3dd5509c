/*
 * Wires a FolioActivity into a Dagger object graph by acting as its Binding, MembersInjector and
 * Provider at once. The linker first calls attach, which looks up one binding per injected field
 * plus a members binding for DpsActivity. getDependencies then reports those same bindings so the
 * graph can check and order them. Only after linking may get or injectMembers run: each reads
 * every binding's get() into the matching package-visible field of the activity, then hands the
 * same object to the DpsActivity members binding.
 */
package com.ZALDEDEX.TRTSporDijital.folioview;

import com.ZALDEDEX.TRTSporDijital.content.ContentFactory;
import com.ZALDEDEX.TRTSporDijital.content.MediaPlaybackManager;
import com.ZALDEDEX.TRTSporDijital.content.RendererFactory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioXmlReader;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.NavigationController;
import com.ZALDEDEX.TRTSporDijital.folioview.controller.ViewControllerFactory;
import com.ZALDEDEX.TRTSporDijital.folioview.gesture.FolioViewGestureDetector;
import com.ZALDEDEX.TRTSporDijital.folioview.gesture.FolioViewGestureListener;
import com.ZALDEDEX.TRTSporDijital.folioview.model.FolioViewModel;
import com.ZALDEDEX.TRTSporDijital.image.BitmapFactory;
import com.ZALDEDEX.TRTSporDijital.image.BitmapPool;
import com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationFactory;
import com.ZALDEDEX.TRTSporDijital.pdf.PdfManager;
import com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager;
import com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils;
import com.ZALDEDEX.TRTSporDijital.utils.DpsActivity;
import com.ZALDEDEX.TRTSporDijital.utils.StorageUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding<FolioActivity> implementation which satisfies two different interfaces: It is both
 * a {@code Provider} and a {@code MembersInjector}. This corresponds to the different ways
 * that {@code FolioActivity} instances may be acquired: they may be injected into existing
 * {@code FolioActivity} instances, or they may be newly created and injected.
 *
 * <p>When a {@code FolioActivity} instance is directly injected, the MembersInjector
 * interface is used to inject that object's members without allocating a new instance of
 * {@code FolioActivity}. If only the Provider interface is used, each injection will result
 * in a new instance of {@code FolioActivity} being allocated. For this reason, the methods of
 * this class should not be invoked directly.
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity> implements MembersInjector<FolioActivity>, Provider<FolioActivity> {

	private Binding<ViewControllerFactory> _controllerFactory;
	private Binding<NavigationController> _navigationController;

	private Binding<ContentFactory> _contentFactory;
	private Binding<RendererFactory> _rendererFactory;
	private Binding<BitmapPool> _bitmapPool;
	private Binding<PersistenceManager> _persistenceManager;
	private Binding<BitmapFactory> _bitmapFactory;

	private Binding<FolioXmlReader> _folioXmlReader;

	private Binding<LibraryModel> _libraryModel;
	private Binding<OperationFactory> _operationFactory;
	private Binding<BackgroundExecutor> _executor;
	private Binding<FolioViewModel> _viewModel;
	/**
	 * Unlike the others, this is a members binding for the superclass, used only to fill
	 * DpsActivity's own injected fields rather than to supply a value.
	 */
	private Binding<DpsActivity> supertype;
	private Binding<PdfManager> _pdfManager;
	private Binding<MediaPlaybackManager> _mediaPlaybackManager;
	private Binding<ThreadUtils> _threadUtils;
	private Binding<StorageUtils> _storageUtils;
	private Binding<FolioViewGestureDetector> _gestureDetector;
	private Binding<FolioViewGestureListener> _gestureListener;

	private Binding<DeviceUtils> _deviceUtils;

	/**
	 * The first key lets the graph provide FolioActivity instances, the "members/" key lets it
	 * inject existing ones, and false marks the binding as unscoped, so each get() builds a new
	 * activity instead of reusing one.
	 */
	public FolioActivity$$InjectAdapter() {
		super("com.ZALDEDEX.TRTSporDijital.folioview.FolioActivity",
				"members/com.ZALDEDEX.TRTSporDijital.folioview.FolioActivity", false,
				FolioActivity.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// Every lookup passes FolioActivity.class as the requiring type, so a missing binding is
		// reported against this activity; the string keys must match the fully qualified type
		// names the graph's modules bind.
		_deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils",
				FolioActivity.class);

		_navigationController = (Binding<NavigationController>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.folioview.controller.NavigationController", FolioActivity.class);

		_contentFactory = (Binding<ContentFactory>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.content.ContentFactory", FolioActivity.class);

		_folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioXmlReader", FolioActivity.class);
		_controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.folioview.controller.ViewControllerFactory", FolioActivity.class);
		_libraryModel = (Binding<LibraryModel>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel", FolioActivity.class);
		_operationFactory = (Binding<OperationFactory>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.library.operation.OperationFactory", FolioActivity.class);
		_executor = (Binding<BackgroundExecutor>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor", FolioActivity.class);
		_viewModel = (Binding<FolioViewModel>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.folioview.model.FolioViewModel", FolioActivity.class);
		_rendererFactory = (Binding<RendererFactory>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.content.RendererFactory", FolioActivity.class);
		_bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.image.BitmapFactory", FolioActivity.class);
		_bitmapPool = (Binding<BitmapPool>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.image.BitmapPool", FolioActivity.class);
		_pdfManager = (Binding<PdfManager>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.pdf.PdfManager", FolioActivity.class);
		_mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.content.MediaPlaybackManager", FolioActivity.class);
		_persistenceManager = (Binding<PersistenceManager>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager", FolioActivity.class);
		_threadUtils = (Binding<ThreadUtils>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.utils.concurrent.ThreadUtils", FolioActivity.class);
		_storageUtils = (Binding<StorageUtils>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.utils.StorageUtils", FolioActivity.class);
		_gestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
		_gestureListener = (Binding<FolioViewGestureListener>) linker.requestBinding(
				"com.ZALDEDEX.TRTSporDijital.folioview.gesture.FolioViewGestureListener", FolioActivity.class);
		// The "members/" prefix requests field injection for DpsActivity rather than a provider
		// for it, which is how superclass @Inject fields get filled after this class's own fields.
		supertype = (Binding<DpsActivity>) linker.requestBinding(
				"members/com.ZALDEDEX.TRTSporDijital.utils.DpsActivity", FolioActivity.class,
				false, true);
	}

	/**
	 * Used internally to get dependencies of an unscoped binding
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
	                            Set<Binding<?>> injectMembersBindings) {
		// Add our direct dependencies we requested in attach
		injectMembersBindings.add(_deviceUtils);
		injectMembersBindings.add(_navigationController);
		injectMembersBindings.add(_contentFactory);
		injectMembersBindings.add(_folioXmlReader);
		injectMembersBindings.add(_controllerFactory);
		injectMembersBindings.add(_libraryModel);
		injectMembersBindings.add(_operationFactory);
		injectMembersBindings.add(_executor);
		injectMembersBindings.add(_viewModel);
		injectMembersBindings.add(_rendererFactory);
		injectMembersBindings.add(_bitmapFactory);
		injectMembersBindings.add(_bitmapPool);
		injectMembersBindings.add(_pdfManager);
		injectMembersBindings.add(_mediaPlaybackManager);
		injectMembersBindings.add(_persistenceManager);
		injectMembersBindings.add(_threadUtils);
		injectMembersBindings.add(_storageUtils);
		injectMembersBindings.add(_gestureDetector);
		injectMembersBindings.add(_gestureListener);
		// Nothing is added to getBindings because this adapter needs no constructor arguments; all
		// twenty bindings matter only for field injection.
		injectMembersBindings.add(supertype);
	}

	/**
	 * Used internally to inject dependencies by Dagger
	 */
	@Override
	public FolioActivity get() {
		// A plain constructor call is used, so FolioActivity's own constructor runs before the
		// fields below are assigned.
		FolioActivity result = new FolioActivity();
		injectMembers(result);
		return result;
	}

	/**
	 * Used internally to inject dependencies by Dagger
	 */
	@Override
	public void injectMembers(FolioActivity object) {
		// Fields are assigned in a fixed order from the linked bindings; each get() may build a
		// new object or return a shared one, depending on how that type is bound in the graph.
		object._deviceUtils = _deviceUtils.get();
		object._navigationController = _navigationController.get();
		object._contentFactory = _contentFactory.get();
		object._folioXmlReader = _folioXmlReader.get();
		object._controllerFactory = _controllerFactory.get();
		object._libraryModel = _libraryModel.get();
		object._operationFactory = _operationFactory.get();
		object._executor = _executor.get();
		object._viewModel = _viewModel.get();
		object._rendererFactory = _rendererFactory.get();
		object._bitmapFactory = _bitmapFactory.get();
		object._bitmapPool = _bitmapPool.get();
		object._pdfManager = _pdfManager.get();
		object._mediaPlaybackManager = _mediaPlaybackManager.get();
		object._persistenceManager = _persistenceManager.get();
		object._threadUtils = _threadUtils.get();
		object._storageUtils = _storageUtils.get();
		object._gestureDetector = _gestureDetector.get();
		object._gestureListener = _gestureListener.get();
		// The superclass members are injected last, after every FolioActivity field has been set.
		supertype.injectMembers(object);
	}
}
