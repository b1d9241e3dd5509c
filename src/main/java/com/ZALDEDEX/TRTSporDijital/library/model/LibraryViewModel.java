package com.ZALDEDEX.TRTSporDijital.library.model;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.library.operation.FolioArchive;
import com.ZALDEDEX.TRTSporDijital.library.operation.FolioDownload;
import com.ZALDEDEX.TRTSporDijital.library.operation.FolioDownloadProgress;
import com.ZALDEDEX.TRTSporDijital.library.operation.LibraryUpdate;
import com.ZALDEDEX.TRTSporDijital.library.operation.Operation;
import com.ZALDEDEX.TRTSporDijital.library.operation.OperationManager;
import com.ZALDEDEX.TRTSporDijital.library.operation.SignOut;
import com.ZALDEDEX.TRTSporDijital.model.Folio;
import com.ZALDEDEX.TRTSporDijital.model.PropertyChange;
import com.ZALDEDEX.TRTSporDijital.signal.Signal;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.RenditionUtils;
import com.ZALDEDEX.TRTSporDijital.utils.concurrent.BackgroundExecutor;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A class that computes information about the library. Because it is dependent on the discrete states of
 * {@link Folio Folios} it should not listen to {@link Folio} signals directly, but instead rely upon
 * the filtered {@link com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel#getChangedSignal() LibraryModel changed signal}.
 *
 */
@Singleton
public class LibraryViewModel {
    /**
     * These fields are set by the explicit graph injection in the constructor, and again by the
     * inject adapter after construction.
     */
    @Inject BackgroundExecutor _executor;
    @Inject LibraryModel _libraryModel;
    @Inject RenditionUtils _renditionUtils;
    @Inject SettingsService _settingsService;
    @Inject OperationManager _operationManager;

    private List<Folio> _displayableFolios = null;
    private final SignalFactory.SignalImpl<Void> _changedSignal;
    private String _filterConstraint = null;

    /**
     * Constructs a new instance based upon the specified signal factory and library model.
     *
     * @param signalFactory Factory object to generate internal signals.
     * @param libraryModel The library model to base the library view on.
     */
    @Inject
    public LibraryViewModel(SignalFactory signalFactory, LibraryModel libraryModel) {
        // This must run before the handler registration below, because _operationManager is null
        // until it is injected.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        // Listen for download and archive operations being added
        _operationManager.getCurrentOperations().getAddSignal().add(_operationAddedHandler);

        // The handler fields are already set when the constructor body runs, because field
        // initializers execute first.
        _changedSignal = signalFactory.createSignal();
        // This listens on the libraryModel parameter, while later reads go through the injected
        // _libraryModel field.
        libraryModel.getChangedSignal().add(_changeHandler);
    }

    /**
     * Returns the signal that is dispatched whenever the information for the current {@link LibraryViewModel} instance
     * changes.
     *
     * @return The changed signal.
     */
    public SignalFactory.SignalImpl<Void> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * <p>
     * Does not wait until the update is complete, just queues up a worker on the executor.
     * </p>
     */
    public void updateDisplayableFoliosAsync() {
        // Callers return at once, and the filtered list and the changed signal are produced later
        // on the executor's thread.
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                LibraryViewModel.this.updateDisplayableFolios();
            }
        });
    }

    /**
     * Rebuilds the filtered, sorted list and dispatches the changed signal only when the content
     * or order differs from the last result.
     */
    public void updateDisplayableFolios() {
        // The constraint is read once through the synchronized getter, so the whole pass uses one
        // value even if it is changed meanwhile.
        final String filterConstraint = getFilterConstraint();

        // This works on a copy, so removing folios here never touches the model's map.
        List<Folio> displayableFolios = new ArrayList<Folio>(_libraryModel.getFolios().values());

        for (Iterator<Folio> folioIterator = displayableFolios.iterator(); folioIterator.hasNext();) {
            Folio folio = folioIterator.next();

            boolean keep = true;

            // In this mode only free or viewable folios survive, and ongoing operations,
            // entitlement and price are ignored.
            if (_settingsService.isAdobeContentViewer()) {
                // keep items viewable or free

                keep = folio.isFree() || folio.isViewable();
            } else {
                // conditions that must be true to keep the folio

                keep = folio.isViewable()
                        || folio.getCurrentStateChangingOperation() != null
                        || folio.isFree()
                        || !Strings.isNullOrEmpty(folio.getEntitlementType())
                        || !Strings.isNullOrEmpty(folio.getPrice());
            }

            // keep only magazines that match the constraint

            if (keep) {
                keep = folioMatchesConstraint(folio, filterConstraint);
            }

            if (!keep) {
                folioIterator.remove();
            }
        }

        // Sorting happens before the comparison below, so a change in order alone also counts as a
        // change.
        Collections.sort(displayableFolios, _folioComparator);

        // The first run always dispatches, since a new list never equals the initial null.
        if (!displayableFolios.equals(_displayableFolios)) {
            _displayableFolios = displayableFolios;
            _changedSignal.dispatch(null);
        }
    }

    /**
     * This returns null until the first update has finished.
     */
    public List<Folio> getDisplayableFolios() {
        return _displayableFolios;
    }

    /**
     * A null or empty constraint matches every folio.
     */
    private boolean folioMatchesConstraint(Folio folio, CharSequence filterConstraint) {
        // Otherwise the match is a case-insensitive substring test on the title, then the folio
        // number, then the product id. For example, "spor" matches the title "TRT Spor".
        boolean matches = true;

        if (filterConstraint != null && filterConstraint.length() != 0) {
            filterConstraint = filterConstraint.toString().toUpperCase();

            matches = false;
            if (folio.getMagazineTitle() != null && folio.getMagazineTitle().toUpperCase().contains(filterConstraint)) {
                matches = true;
            } else if (folio.getFolioNumber() != null && folio.getFolioNumber().toUpperCase().contains(filterConstraint)) {
                matches = true;
            } else if (folio.getProductId() != null && folio.getProductId().toUpperCase().contains(filterConstraint)) {
                matches = true;
            }
        }

        return matches;
    }

    /**
     * When {@link com.ZALDEDEX.TRTSporDijital.library.model.LibraryModel#getChangedSignal()} dispatches, this
     * will execute and check to see if a library update or sign out operation was started or finished.
     */
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
            for (PropertyChange<LibraryModel> change : changes) {
                if (change.getPropertyName().equals("currentStateChangingOperation")) {
                    // The current state changing operation has started or finished. Check to see if it
                    // was a sign out or library update

                    final Operation libraryModelOp = _libraryModel.getCurrentStateChangingOperation();
                    // Only library updates and sign-outs trigger a refresh; other state-changing
                    // operations are ignored.
                    if (libraryModelOp instanceof LibraryUpdate || libraryModelOp instanceof SignOut) {
                        // Bind to the work done signal so that the displayable folios are refreshed
                        libraryModelOp.getWorkDoneSignal().addOnce(_updateDoneHandler);
                    }
                }
            }
        }
    };

    /**
     * Executes when the operation containing this handler dispatches work done.
     */
    @SuppressWarnings("rawtypes")
    private final Signal.Handler<Operation<Void>> _updateDoneHandler = new Signal.Handler<Operation<Void>>() {
        @SuppressWarnings("unchecked")
        @Override
        public void onDispatch(Operation<Void> operation) {
            // A failed operation leaves the displayed list unchanged. addOnce means each operation
            // triggers at most one refresh.
            if (operation.getThrowable() == null) {
                updateDisplayableFoliosAsync();
            }
        }
    };

    // Intentionally does nothing when a folio download is removed.
    private final Signal.Handler<Operation<FolioDownloadProgress>> _folioDownloadDoneHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
        @Override
        public void onDispatch(Operation<FolioDownloadProgress> operation) {
        }
    };

    // Intentionally does nothing when a folio archive is removed.
    private final Signal.Handler<Operation<Void>> _folioArchiveDoneHandler = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(Operation<Void> operation) {
        }
    };

    /**
     * Executes when an operation is added to the CurrentOperations queue in OperationManager. We listen for
     * FolioDownload and FolioArchive operations being added and bind to their removed signals.
     */
    private final Signal.Handler<List<Operation<?>>> _operationAddedHandler = new Signal.Handler<List<Operation<?>>>() {
        @SuppressWarnings("unchecked")
        @Override
        public void onDispatch(List<Operation<?>> operations) {
            // Only the first operation in the dispatched list is examined.
            Operation operation = operations.get(0);
            if (operation != null) {
                if (operation instanceof FolioDownload) {
                    ((FolioDownload)operation).getRemovedSignal().add(_folioDownloadDoneHandler);
                } else if (operation instanceof FolioArchive) {
                    ((FolioArchive)operation).getRemovedSignal().add(_folioArchiveDoneHandler);
                }
            }
        }
    };

    // ------------------------------------------------------------------------
    // Sorting
    // ------------------------------------------------------------------------

    public final Comparator<Folio> _folioComparator = new Comparator<Folio>() {
        @Override
        public int compare(Folio lhs, Folio rhs) {
            // The order is newest date first, and folios without a date come before dated ones.
            // Ties fall to title, then folio number, compared case-insensitively with null first.
            final Date lhsDate = lhs.getDate();
            final Date rhsDate = rhs.getDate();

            // compare date, descending
            int compare = 0;
            if (lhsDate == null && rhsDate == null) {
                compare = 0;
            } else if (lhsDate == null) {
                compare = -1;
            } else if (rhsDate == null) {
                compare = 1;
            } else {
                compare = -lhsDate.compareTo(rhsDate);
            }

            // compare title
            if (compare == 0) {
                final String lhsTitle = lhs.getMagazineTitle();
                final String rhsTitle = rhs.getMagazineTitle();

                if (lhsTitle == null && rhsTitle == null) {
                    compare = 0;
                } else if (lhsTitle == null) {
                    compare = -1;
                } else if (rhsTitle == null) {
                    compare = 1;
                } else {
                    compare = lhsTitle.compareToIgnoreCase(rhsTitle);
                }

                // compare folio number
                if (compare == 0) {
                    final String lhsNumber = lhs.getFolioNumber();
                    final String rhsNumber = rhs.getFolioNumber();

                    if (lhsNumber == null && rhsNumber == null) {
                        compare = 0;
                    } else if (lhsNumber == null) {
                        compare = -1;
                    } else if (rhsNumber == null) {
                        compare = 1;
                    } else {
                        compare = lhsNumber.compareToIgnoreCase(rhsNumber);
                    }
                }

                if (compare == 0) {
                    final Boolean leftVal = lhs.isStage();
                    final Boolean rightVal = rhs.isStage();

                    // Reversing the arguments puts staged folios ahead of unstaged ones when
                    // everything else is equal.
                    return rightVal.compareTo(leftVal);
                }

            }

            return compare;
        }
    };

    /**
     * Setting the constraint does not refresh the list, so call an update afterwards for it to
     * take effect.
     */
    public synchronized void setFilterConstraint(String constraint) {
        this._filterConstraint = constraint;
    }

    public synchronized String getFilterConstraint() {
        return this._filterConstraint;
    }
}
