// Shared script of the in-app pages: sends to the internal bridge and shows what comes back.
// A page sets its page type in <body data-page="N"> (a "?PageType=N" in the URL wins) and calls:
//   MoYo.call(name, args...)  a MoYoInternalJSBridge method; its direct result is listed
//   MoYo.send(type, params)   MoYoInternalJSBridge.processMessageAsync; the reply comes later
//   MoYo.close()              closePage for this page
// Every message the native side pushes arrives at window.MoYoClient.processMessage(encoded),
// where encoded is Base64 of the URL-encoded JSON text.
(function () {
  var list, nextId = 0;

  function bridge() { return window.MoYoInternalJSBridge || window.MoYoBridge; }

  // Base64 -> URL coding ('+' is a space) -> JSON. The Base64 text holds only ASCII, and
  // decodeURIComponent turns the %XX UTF-8 bytes back into characters.
  function decode(encoded) {
    var text = decodeURIComponent(atob(String(encoded).replace(/\s/g, '')).replace(/\+/g, ' '));
    return JSON.parse(text);
  }

  // A direct result is JSON text; an encoded result is decoded; anything else is shown as it is.
  function readable(value) {
    if (typeof value !== 'string') { return value; }
    try { return JSON.parse(value); } catch (e) { }
    try { return decode(value); } catch (e) { }
    return value;
  }

  function show(label, value) {
    var item = document.createElement('li');
    item.textContent = label + ' ' + JSON.stringify(readable(value));
    list.insertBefore(item, list.firstChild);
  }

  var pageFromUrl = /[?&]PageType=(\d+)/.exec(location.search);

  var MoYo = window.MoYo = {
    page: pageFromUrl ? +pageFromUrl[1] : +document.body.getAttribute('data-page'),

    // A new number for the methods that take a callback ID.
    id: function () { return ++nextId; },

    // The value of the input with this id.
    v: function (id) { return document.getElementById(id).value; },

    call: function (name) {
      var args = Array.prototype.slice.call(arguments, 1);
      try {
        show(name + '(' + args.map(function (a) { return JSON.stringify(a); }).join(', ') + ') ->',
          bridge()[name].apply(bridge(), args));
      } catch (e) {
        show(name + ' failed:', String(e));
      }
    },

    // params: {Key: Value, ...}; values travel as text.
    send: function (type, params) {
      var parameters = [];
      for (var key in params || {}) {
        parameters.push({Key: key, Value: String(params[key])});
      }
      MoYo.call('processMessageAsync', JSON.stringify({
        Id: 'page-' + MoYo.page + '-' + MoYo.id(),
        Type: type,
        PageType: MoYo.page,
        CallbackEvent: 'window.MoYoClient.processMessage',
        Parameters: parameters
      }));
    },

    close: function () { MoYo.call('closePage', JSON.stringify({SourcePageType: MoYo.page})); },

    decode: decode
  };

  window.MoYoClient = {
    processMessage: function (encoded) {
      try {
        var message = decode(encoded);
        show('message ' + message.Type + ':', message.Result);
      } catch (e) {
        show('message (not decoded):', String(encoded));
      }
    }
  };

  // Every page: a plain white background, its title, a close button and the list of what came back.
  document.body.style.background = '#fff';
  var title = document.createElement('h1');
  title.textContent = document.title;
  document.body.insertBefore(title, document.body.firstChild);
  var closeButton = document.createElement('button');
  closeButton.textContent = 'Close';
  closeButton.onclick = MoYo.close;
  document.body.appendChild(closeButton);
  list = document.createElement('ol');
  list.style.wordBreak = 'break-all';
  document.body.appendChild(list);
})();
