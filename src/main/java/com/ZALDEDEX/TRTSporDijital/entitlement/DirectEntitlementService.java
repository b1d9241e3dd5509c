/*
 * Signs a user in against the direct entitlement server and returns the result as a
 * DirectEntitlementResponse. getToken reads the endpoint and protocol version from
 * SettingsService, adds device identifiers from DeviceUtils, opens the request through HttpUtils
 * and hands a successful body to DirectEntitlementParser. When it exits early, for example on
 * blank credentials or a missing endpoint, the response keeps httpResponseCode -1 and a null
 * token.
 */
package com.ZALDEDEX.TRTSporDijital.entitlement;

import com.ZALDEDEX.TRTSporDijital.configuration.SettingsService;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLog;
import com.ZALDEDEX.TRTSporDijital.debug.log.DpsLogCategory;
import com.ZALDEDEX.TRTSporDijital.signal.SignalFactory;
import com.ZALDEDEX.TRTSporDijital.utils.DeviceUtils;
import com.ZALDEDEX.TRTSporDijital.utils.HttpUtils;
import com.ZALDEDEX.TRTSporDijital.utils.UriUtils;
import com.google.common.base.Strings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

@Singleton
public class DirectEntitlementService
{
	private HttpUtils _httpUtils;
	private SettingsService _settingsService;
	private DeviceUtils _deviceUtils;
	private DirectEntitlementParser _xmlParser;

	@Inject
	public DirectEntitlementService(SignalFactory signalEventFactory, HttpUtils httpUtils, SettingsService settingsService,
		DeviceUtils deviceUtils, DirectEntitlementParser xmlParser)
	{
		_httpUtils = httpUtils;
		_settingsService = settingsService;
		_deviceUtils = deviceUtils;
		_xmlParser = xmlParser;
	}

	/**
	 * Returns a non-null response on every path that does not throw; I/O and parser exceptions
	 * reach the caller after the connection is closed.
	 */
	public DirectEntitlementResponse getToken(String username, String password) throws Exception
	{
		HttpURLConnection conn = null;
		DirectEntitlementResponse response = new DirectEntitlementResponse();
		if (!Strings.isNullOrEmpty(username) && !Strings.isNullOrEmpty(password))
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// GET is the default; only version 2 switches to POST and sends the credentials in the
			// body instead of the query.
			String requestMethod = "GET";
			String body = null;

			// Version 1 sends credentials as query parameters, version 2 posts them as an xml body
			int entitlementVersion = _settingsService.getInteger("Endpoints/DirectEntitlementVersion");
			if (entitlementVersion == 1)
			{
				params.add(new BasicNameValuePair("emailAddress", username));
				params.add(new BasicNameValuePair("password", password));
			}
			else if (entitlementVersion == 2)
			{
				requestMethod = "POST";
				body = _xmlParser.createCredentialsPayload(username, password);
			}

			// The three device parameters are sent for every version, alongside any credential
			// parameters added for version 1.
			params.add(new BasicNameValuePair("appId", _deviceUtils.getApplicationId()));
			params.add(new BasicNameValuePair("appVersion", _deviceUtils.getMarketingVersion()));
			params.add(new BasicNameValuePair("uuid", _deviceUtils.getDeviceId()));

			try
			{
				String endpoint = _settingsService.getString("Endpoints/DirectEntitlement");
				if (!Strings.isNullOrEmpty(endpoint))
				{
					List<Header> additionalHeaders = new ArrayList<Header>();
					additionalHeaders.add(new BasicHeader("Accept", "application/xml"));

					// The configured endpoint is joined with /SignInWithCredentials; body stays
					// null for GET requests.
					conn = _httpUtils.createConnection(
						UriUtils.combinePathParts(endpoint, "/SignInWithCredentials"), params, body, additionalHeaders,
						"application/xml", requestMethod, 0L);

					if (conn != null)
					{
						conn.connect();
						int statusCode = conn.getResponseCode();
						// On a failure code such as 401, only httpResponseCode becomes 401 and
						// token stays null, so callers can tell a rejected request from one never
						// sent (-1).
						if (HttpUtils.isHttpSuccessful(statusCode))
						{
							// Replaces the default object, so the status code and token come only
							// from the XML's result and authToken elements.
							response = _xmlParser.parseSignInResponse(conn.getInputStream());
						}
						else
						{
							response.httpResponseCode = statusCode;
							DpsLog.e(DpsLogCategory.ENTITLEMENT,
								"Unsuccessful response code [%d] received from direct entitlement server.", statusCode);
						}
					}
					else
					{
						DpsLog.e(DpsLogCategory.ENTITLEMENT, "no connection available for host: %s", endpoint);
					}
				}
				else
				{
					DpsLog.e(DpsLogCategory.ENTITLEMENT,
						"direct entitlement endpoint setting is null or empty, so no direct entitlement was attempted.");
				}
			}
			finally
			{
				// Runs even when connect, getResponseCode or parsing throws, so the connection is
				// released on every path.
				if (conn != null)
				{
					conn.disconnect();
				}
			}

			// Keeps the non-null return rule even if the parser gives back null.
			if (response == null)
			{
				response = new DirectEntitlementResponse();
			}
		}
		else
		{
			DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password was null or empty");
		}
		return response;
	}
}
