/*
 * Reads an article's Folio.xml manifest from the article's root directory, parses it into an
 * ArticleDescriptor through the injected reader, and applies that descriptor to the article. Its
 * collaborators arrive by field injection, so doWork relies on them being set before it runs. A
 * missing manifest and a parse failure are each reported to the logging service with their own
 * error type, written to the debug log, then rethrown so the operation ends with the original
 * exception.
 */
package com.ZALDEDEX.TRTSporDijital.library.operation;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioReaderException;
import com.ZALDEDEX.TRTSporDijital.foliomodel.parser.FolioXmlReader;
import com.ZALDEDEX.TRTSporDijital.logging.LoggingService;
import com.ZALDEDEX.TRTSporDijital.model.Article;
import com.ZALDEDEX.TRTSporDijital.model.vo.ArticleDescriptor;
import com.ZALDEDEX.TRTSporDijital.persistence.PersistenceManager;
import com.ZALDEDEX.TRTSporDijital.utils.FileUtils;
import com.ZALDEDEX.TRTSporDijital.utils.factories.StreamFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

public class ArticleParse extends Operation<Void> {
    @Inject FileUtils _fileUtils;
    @Inject FolioXmlReader _folioXmlReader;
    @Inject PersistenceManager _persistenceManager;
    @Inject StreamFactory _streamFactory;
    @Inject LoggingService _loggingService;

    private Article _article;
    boolean _isRightBinding = false;

    /**
     * The binding flag is only stored here and later forwarded unchanged to readArticleFolioXml.
     */
    public ArticleParse(Article article, boolean isRightBinding) {
        super(true);
        _article = article;
        _isRightBinding = isRightBinding;
        setOwner(article);
    }

    @Override
    public void doWork() throws FileNotFoundException, URISyntaxException, FolioReaderException, Throwable{
        InputStream inputStream = null;
        try {
            File root = _article.getRoot();
            // The manifest path is the root's absolute path plus the separator plus "Folio.xml",
            // so a root of /data/a1 gives /data/a1/Folio.xml.
            File manifest = _fileUtils.createFile(root.getAbsolutePath() + File.separatorChar + "Folio.xml");
            inputStream = _streamFactory.createFileInputStream(manifest);
            ArticleDescriptor articleDescriptor = _folioXmlReader.readArticleFolioXml(inputStream, root, _isRightBinding);

            // Passes the inherited _key together with the parsed descriptor.
            _article.updateWith(_key, articleDescriptor);

        } catch(FileNotFoundException e) {
            // Reached when the manifest cannot be opened; reported as MISSING_DATA against the
            // folio and article ids.
            _loggingService.createLogBuilder()
                    .setIssueId(_article.getFolio().getId())
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.MISSING_DATA)
                    .setArticleId(_article.getId())
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
                    .send();

            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Article manifest was not found %s", (Object) null);
            throw e;
        } catch (FolioReaderException e) {
            // Parse failures are reported as XML_PARSE, which keeps them apart from a missing
            // file.
            _loggingService.createLogBuilder()
                    .setIssueId(_article.getFolio().getId())
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.XML_PARSE)
                    .setArticleId(_article.getId())
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
                    .send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Exception thrown while reading folio.");
            throw e;
        }
    }

}
