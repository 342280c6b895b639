/*
 * Push client for (mobile) pages, served as <context path>/mobi.icepush; it listens at the context
 * path that the configuration (a listen with no push ID) names:
 *   ice.push.createPushId(function (id) {...});
 *   ice.push.addGroupMember(group, id);  ice.push.removeGroupMember(group, id);
 *   ice.push.register([id, ...], function (ids) {...});  // called with the notified push IDs
 *   ice.push.notify(group[, subject, detail]);
 *   ice.push.setNotifyBackURI('sms:15551234567');  ice.push.park(id, uri);
 */
var ice = ice || {};
ice.push = (function () {
    var scripts = document.getElementsByTagName('script');
    var source = (document.currentScript || scripts[scripts.length - 1]).src;
    var base = source.substring(0, source.lastIndexOf('/') + 1);
    var callbacks = {}, pushIds = [], notifyBackURI = null, contextPath = null;
    var sequence = 0, heartbeatTimestamp = null, current = 0;

    function post(uri, parameters, callback, headers) {
        var request = new XMLHttpRequest(), body = [];
        request.open('POST', new URL(uri, base).href, true);
        request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
        for (var header in headers || {}) request.setRequestHeader(header, headers[header]);
        request.onreadystatechange = function () {
            if (request.readyState == 4 && callback) callback(request);
        };
        for (var name in parameters) {
            [].concat(parameters[name]).forEach(function (value) {
                body.push(encodeURIComponent(name) + '=' + encodeURIComponent(value));
            });
        }
        request.send(body.join('&'));
    }

    function listen() {
        if (contextPath == null) return post('listen.icepush', {}, function (request) {
            var configuration = request.responseXML && request.responseXML.documentElement;
            contextPath = configuration && configuration.getAttribute('contextPath') || '';
            listen();
        });
        var number = ++current, headers = {'ice.push.sequence': sequence}, parameters = {id: pushIds};
        if (heartbeatTimestamp) headers['ice.push.heartbeatTimestamp'] = heartbeatTimestamp;
        if (notifyBackURI) parameters.notifyBackURI = notifyBackURI;
        post(contextPath ? contextPath + '/listen.icepush' : 'listen.icepush', parameters, function (request) {
            if (number != current) return;
            if (request.status != 200) return setTimeout(listen, 5000);
            sequence = request.getResponseHeader('ice.push.sequence') || sequence;
            heartbeatTimestamp = request.getResponseHeader('ice.push.heartbeatTimestamp') || heartbeatTimestamp;
            var response = request.responseXML && request.responseXML.documentElement, delay = 0;
            if (response && response.tagName == 'notified-pushids') {
                var notified = response.textContent.split(' '), done = [];
                notified.forEach(function (id) {
                    var callback = callbacks[id];
                    if (callback && done.indexOf(callback) < 0) {
                        done.push(callback);
                        callback(notified.filter(function (other) { return callbacks[other] == callback; }));
                    }
                });
            } else if (response && response.tagName == 'back-off') {
                delay = Number(response.getAttribute('delay'));
            }
            setTimeout(listen, delay);
        }, headers);
    }

    return {
        createPushId: function (callback) {
            post('create-push-id.icepush', {}, function (request) { callback(request.responseText); });
        },
        addGroupMember: function (group, id) { post('add-group-member.icepush', {group: group, id: id}); },
        removeGroupMember: function (group, id) { post('remove-group-member.icepush', {group: group, id: id}); },
        notify: function (group, subject, detail) {
            post('notify.icepush', subject ? {group: group, subject: subject, detail: detail} : {group: group});
        },
        setNotifyBackURI: function (uri) { notifyBackURI = uri; },
        park: function (id, uri) { post('park-push-id.icepush', {id: id, notifyBackURI: uri}); },
        register: function (ids, callback) {
            ids.forEach(function (id) {
                if (!callbacks[id]) pushIds.push(id);
                callbacks[id] = callback;
            });
            listen();
        }
    };
})();
