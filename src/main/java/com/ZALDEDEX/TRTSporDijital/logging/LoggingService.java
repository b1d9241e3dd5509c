/*
 * Turns client events into log lines. createLogBuilder hands out a builder, callers chain setters
 * for the event, issue, article, error type and reason, and send writes them as one info entry in
 * the folio-processing category. The enums list the values a report can carry.
 */
package com.ZALDEDEX.TRTSporDijital.logging;

import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reports client events. There is no client-event logging service here, so a sent event is written
 * to the log.
 */
@Singleton
public class LoggingService
{
	public enum ClientEvent
	{
		VIEWER_ARTICLE_ERROR
	}

	public enum ClientEventErrorType
	{
		MISSING_DATA,
		XML_PARSE
	}

	public enum ClientEventUnderlyingReason
	{
		CANNOT_LOAD_ARTICLE
	}

	@Inject
	public LoggingService()
	{
	}

	/**
	 * Returns a new builder on each call, so separate reports never share fields.
	 */
	public LogBuilder createLogBuilder()
	{
		return new LogBuilder();
	}

	/**
	 * Collects the fields of one client event; {@link #send()} reports it.
	 */
	public static class LogBuilder
	{
		private String _issueId;
		private String _articleId;
		private ClientEvent _clientEvent;
		private ClientEventErrorType _clientEventErrorType;
		private ClientEventUnderlyingReason _clientEventUnderlyingReason;

		public LogBuilder setIssueId(String issueId)
		{
			_issueId = issueId;
			return this;
		}

		public LogBuilder setArticleId(String articleId)
		{
			_articleId = articleId;
			return this;
		}

		public LogBuilder setClientEvent(ClientEvent clientEvent)
		{
			_clientEvent = clientEvent;
			return this;
		}

		public LogBuilder setClientEventErrorType(ClientEventErrorType clientEventErrorType)
		{
			_clientEventErrorType = clientEventErrorType;
			return this;
		}

		public LogBuilder setClientEventUnderlyingReason(ClientEventUnderlyingReason clientEventUnderlyingReason)
		{
			_clientEventUnderlyingReason = clientEventUnderlyingReason;
			return this;
		}

		public void send()
		{
			// Writes the fields as they stand, whether set or not, and clears nothing, so a
			// builder sent twice repeats its earlier values unless they are set again.
			DpsLog.i(DpsLogCategory.FOLIO_PROCESSING, "Client event %s: issue %s, article %s, error type %s, reason %s",
				_clientEvent, _issueId, _articleId, _clientEventErrorType, _clientEventUnderlyingReason);
		}
	}
}
