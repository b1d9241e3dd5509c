package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.Folio;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * Parses the articles of a downloaded folio with {@link ArticleParse}, the focused article first
 * and then the others from left to right. Articles already parsed, or being parsed, are skipped.
 * The first article that fails fails the operation.
 */
public class FolioParse extends Operation<FolioParse.Progress> {
    /**
     * How many of the folio's articles have been parsed.
     */
    public static class Progress {
        private final int _parsed;

        Progress(int parsed) {
            _parsed = parsed;
        }

        public int getParsed() {
            return _parsed;
        }
    }

    /** Runs each article parse on this operation's thread. */
    private static final Executor SAME_THREAD = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    };

    @Inject OperationFactory _operationFactory;

    private final Folio _folio;
    private final int _focusIndex;

    FolioParse(Folio folio, int focusIndex) {
        super(false);
        _folio = folio;
        _focusIndex = focusIndex;
        setOwner(folio);
    }

    public String getFolioId() {
        return _folio.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        List<Article> articles = new ArrayList<Article>(_folio.getArticles());
        if (_focusIndex > 0 && _focusIndex < articles.size()) {
            articles.add(0, articles.remove(_focusIndex));
        }

        int parsed = 0;
        for (Article article : articles) {
            if (isCancelled()) return;
            if (article.getDescriptor() == null && article.getCurrentStateChangingOperation() == null) {
                ArticleParse articleParse = _operationFactory.createArticleParse(article, _folio.isRightBinding());
                articleParse.start(SAME_THREAD);
                if (articleParse.getThrowable() != null) throw articleParse.getThrowable();
            }
            setProgress(new Progress(++parsed));
        }
    }
}
