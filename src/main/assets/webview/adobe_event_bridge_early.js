// Injected when a page starts loading, before the page's own scripts run: notes where each touch
// starts (capture phase, so the page cannot hide it) for the event bridge injected later.
(function () {
	if (window.__dpsEventBridge) {
		return;
	}
	var bridge = window.__dpsEventBridge = { startX: 0, startY: 0 };
	window.addEventListener('touchstart', function (e) {
		bridge.startX = e.touches[0].clientX;
		bridge.startY = e.touches[0].clientY;
	}, true);
})();
