/*
 * Mediator for the library page. It answers the LibraryAPIReady and LibraryAPIActions events and
 * routes actions to eight injected services, each registered under its getName.
 */
package com.ZALDEDEX.TRTSporDijital.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class LibraryApiMediator extends JsApiMediator
{
    @Inject AnalyticsApi        _analyticsApi;
    @Inject AuthenticationApi   _authenticationApi;
    @Inject ConfigurationApi    _configurationApi;
    @Inject DeviceApi           _deviceApi;
    @Inject DialogApi           _dialogApi;
    @Inject LibraryApi          _libraryApi;
    @Inject SettingsApi         _settingsApi;
    @Inject TransactionApi      _transactionApi;
    
    public LibraryApiMediator(WebView webView)
    {
        // The base constructor injects this object, so the fields are already set. An initializer
        // on them would run after super() and overwrite the injected value.
        super(webView);
        // Insertion order becomes the activation order in the _initialize batch. Two services with
        // the same name would keep only the later one.
        _services.put(_authenticationApi.getName(),     _authenticationApi);
        _services.put(_libraryApi.getName(),            _libraryApi);
        _services.put(_transactionApi.getName(),        _transactionApi);
        _services.put(_dialogApi.getName(),             _dialogApi);
        _services.put(_deviceApi.getName(),             _deviceApi);
        _services.put(_configurationApi.getName(),      _configurationApi);
        _services.put(_analyticsApi.getName(),          _analyticsApi);
        _services.put(_settingsApi.getName(),          _settingsApi);
    }

	@Override
	protected String getJsApiReadyEventType()   { return "LibraryAPIReady"; }
	
	@Override
	protected String getJsApiActionsEventType() { return "LibraryAPIActions"; }
}
