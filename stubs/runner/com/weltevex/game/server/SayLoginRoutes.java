// Stand-in for SayLogin's site (login.saykit.example), where in the game players log in to the studio's account.
// Here:
// GET /login?external_ids=…: the login page; logging in with a name answers the app through the SayLogin
//   bridge: onLoggedIn({"auth_id": "user-<name>"}), or onClose().
// GET /profile?auth_id=user-…: that user's profile page: onLoggedOut(json), onOpenLink({"url"}), onClose().
package com.weltevex.game.server;

public final class SayLoginRoutes implements SayKitServers.Routes {

    @Override
    public void register(SayKitServers server) {
        server.route("login.saykit.example", "/login", this::login);
        server.route("login.saykit.example", "/profile", this::profile);
    }

    private SayKitServers.Response login(SayKitServers.Request request) {
        String html = "<html><body><h1>SayLogin</h1><input id='name'/>"
                + "<button onclick=\"SayLogin.onLoggedIn(JSON.stringify({auth_id:'user-'+document.getElementById('name').value}))\">"
                + "Log in</button><button onclick='SayLogin.onClose()'>Close</button></body></html>";
        return new SayKitServers.Response(200, html);
    }

    private SayKitServers.Response profile(SayKitServers.Request request) {
        String query = request.query == null ? "" : request.query;
        if (!query.startsWith("auth_id=user-")) {
            return new SayKitServers.Response(403, "unknown user");
        }
        String html = "<html><body><h1>Profile " + query.substring(13) + "</h1>"
                + "<button onclick=\"SayLogin.onOpenLink(JSON.stringify({url:'https://studio.example/privacy'}))\">Privacy</button>"
                + "<button onclick=\"SayLogin.onLoggedOut('{}')\">Log out</button>"
                + "<button onclick='SayLogin.onClose()'>Close</button></body></html>";
        return new SayKitServers.Response(200, html);
    }
}
