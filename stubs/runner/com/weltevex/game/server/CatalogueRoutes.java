// Stand-in for the server that hosts SayKit's catalogue page (catalogue.saykit.example: the cross-promo web page
// that CatalogueManager.init preloads): GET /catalogue serves one small catalogue page. The page calls the screen's
// JS bridge "Android" (onClose, onOpenStore) and defines window.trackShow(placement, params) as the real page does.
package com.weltevex.game.server;

public final class CatalogueRoutes implements SayKitServers.Routes {

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Catalogue</title></head>"
            + "<body><div id=\"games\"><a href=\"#\" onclick=\"Android.onOpenStore('market://details?id=com.weltevex.other');return false;\">Other game</a></div>"
            + "<button onclick=\"Android.onClose()\">Close</button>"
            + "<script>window.trackShow=function(placement,params){document.body.dataset.placement=placement;};</script>"
            + "</body></html>";

    @Override
    public void register(SayKitServers server) {
        server.route("catalogue.saykit.example", "/catalogue", request -> new SayKitServers.Response(200, PAGE));
    }
}
