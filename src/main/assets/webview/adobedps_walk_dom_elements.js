// Injected when a page has loaded: walks the page's elements and attaches the event bridge to the
// window of each frame the page may reach (same origin), so touches in frames are reported too.
(function () {
	var bridge = window.__dpsEventBridge;
	if (!bridge || !bridge.attach || !document.body) {
		return;
	}
	var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_ELEMENT, null, false);
	for (var element = walker.currentNode; element; element = walker.nextNode()) {
		if (element.tagName === 'IFRAME' || element.tagName === 'FRAME') {
			try {
				bridge.attach(element.contentWindow, element);
			} catch (e) {
				// A frame of another origin keeps its touches to itself.
			}
		}
	}
})();
