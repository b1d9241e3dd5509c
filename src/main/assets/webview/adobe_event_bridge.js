// Injected when a page has loaded: reports the page's touch events to the viewer through
// DpsWebView.jsEvent(type, x, y, dx, dy, takenByPage). A touch is taken by the page when it happens
// in one of its frames or the page handled it (preventDefault). On API 15 the page also takes a
// move that the web view can scroll with.
(function () {
	var isApi15 = VALUE_FROM_JAVA__IS_API_15;
	var bridge = window.__dpsEventBridge || (window.__dpsEventBridge = { startX: 0, startY: 0 });
	if (bridge.attach) {
		return;
	}

	// Listens to the touches of a window: the page's own, or a frame's (frame is its element).
	bridge.attach = function (win, frame) {
		if (win.__dpsEventBridgeAttached) {
			return;
		}
		win.__dpsEventBridgeAttached = true;
		var report = function (e) {
			var touch = e.changedTouches[0];
			var offset = frame ? frame.getBoundingClientRect() : { left: 0, top: 0 };
			var x = Math.round(touch.clientX + offset.left);
			var y = Math.round(touch.clientY + offset.top);
			if (e.type === 'touchstart') {
				bridge.startX = x;
				bridge.startY = y;
			}
			var dx = Math.round(x - bridge.startX);
			var dy = Math.round(y - bridge.startY);
			var taken = !!frame || e.defaultPrevented;
			if (isApi15 && e.type === 'touchmove' && !taken) {
				taken = DpsWebView.api15CanScroll(x, y, dx, dy);
			}
			DpsWebView.jsEvent(e.type, x, y, dx, dy, taken);
		};
		['touchstart', 'touchmove', 'touchend', 'touchcancel'].forEach(function (type) {
			win.addEventListener(type, report, false);
		});
	};

	bridge.attach(window, null);
})();
