/*
 * The entitlement banner's script. It talks to the app's library JavaScript API: the app adds the
 * API's mediator to the page as window.DpsJsApi, the page sends it events as JSON through
 * DpsJsApi.out(), and the app answers by calling libraryBridge.input(messages, method), where
 * method is "_initialize" (the services' first state) or "_update" (later changes). Each message
 * names a path in the services' state, such as "authenticationService" or
 * "libraryService.folioMap['folio1']", and carries "update" (properties to set), "add" (folios to
 * add) or "remove" (ids of folios to remove).
 */
(function () {
    var BRIDGE_LOCATION = "libraryBridge";
    var state = {};

    function send(event) {
        window.DpsJsApi.out(JSON.stringify({ event: event }));
    }

    function call(service, method) {
        send({ type: "LibraryAPIActions", actions: [{ action: "call", destination: service, data: { method: method } }] });
    }

    /** "libraryService.folioMap['folio1']" gives ["libraryService", "folioMap", "folio1"]. */
    function pathKeys(path) {
        var keys = [];
        var pattern = /\['([^']*)'\]|([^.\[]+)/g;
        var match;
        while ((match = pattern.exec(path)) !== null) {
            keys.push(match[1] !== undefined ? match[1] : match[2]);
        }
        return keys;
    }

    function node(path) {
        var current = state;
        pathKeys(path).forEach(function (key) {
            current = current[key] || (current[key] = {});
        });
        return current;
    }

    /** A value shaped {update: ...} updates the property; the folio list becomes a map by id. */
    function merge(target, update) {
        Object.keys(update).forEach(function (key) {
            var value = update[key];
            if (key === "folioMap" && Array.isArray(value)) {
                target.folioMap = {};
                value.forEach(function (folio) { target.folioMap[folio.id] = folio; });
            } else if (value !== null && typeof value === "object" && value.update !== undefined) {
                merge(target[key] || (target[key] = {}), value.update);
            } else {
                target[key] = value;
            }
        });
    }

    function apply(message) {
        if (!message.path) {
            return;
        }
        var target = node(message.path);
        if (message.update) {
            merge(target, message.update);
        }
        (message.add || []).forEach(function (folio) { target[folio.id] = folio; });
        (message.remove || []).forEach(function (id) { delete target[id]; });
    }

    function render() {
        var authentication = state.authenticationService || {};
        var folioMap = (state.libraryService || {}).folioMap || {};
        var signedIn = authentication.isUserAuthenticated === true;

        document.getElementById("message").textContent = signedIn
            ? "Signed in as " + authentication.userName + "."
            : "Sign in to read the issues you own.";
        document.getElementById("count").textContent = Object.keys(folioMap).length + " issues in the library.";
        document.getElementById("sign-in").style.display = signedIn ? "none" : "";
    }

    window[BRIDGE_LOCATION] = {
        input: function (messages) {
            messages.forEach(apply);
            render();
        }
    };

    document.getElementById("sign-in").addEventListener("click", function () {
        call("authenticationService", "displaySignIn");
    });
    document.getElementById("settings").addEventListener("click", function (event) {
        event.preventDefault();
        call("settingsService", "displaySettingsDialog");
    });

    send({ type: "BridgeInitialized", bridgeLocation: BRIDGE_LOCATION });
    send({ type: "LibraryAPIReady", version: "1.0", id: "entitlementBanner" });
})();
