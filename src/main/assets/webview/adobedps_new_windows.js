// Injected when a page has loaded: a page that opens a new window has the viewer open the URL
// instead (DpsWebView.openInNewWindow), as the web view has no windows of its own.
(function () {
	window.open = function (url) {
		var link = document.createElement('a');
		link.href = url === undefined || url === null ? '' : String(url);
		DpsWebView.openInNewWindow(link.href);
		return null;
	};
})();
