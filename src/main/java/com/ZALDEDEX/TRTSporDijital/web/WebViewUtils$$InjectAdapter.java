/*
 * Lets the injection graph build WebViewUtils as a singleton binding; get() simply calls the
 * no-argument constructor because the class has no injected fields.
 */
package com.ZALDEDEX.TRTSporDijital.web;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class WebViewUtils$$InjectAdapter extends Binding<WebViewUtils> implements Provider<WebViewUtils> {

  public WebViewUtils$$InjectAdapter() {
    super("com.ZALDEDEX.TRTSporDijital.web.WebViewUtils", "members/com.ZALDEDEX.TRTSporDijital.web.WebViewUtils", true, WebViewUtils.class);
  }

  @Override
  public WebViewUtils get() {
    return new WebViewUtils();
  }

}
