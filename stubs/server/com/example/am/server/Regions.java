/*
 * Part of the backend stand-in (see StandInServer): the administrative regions (provinces, their
 * cities and counties) from seed.json's "regions", in the shape of model/Province, City, County.
 */
package com.example.am.server;

class Regions {

    static void register(StandInServer s) {
        s.route("app/division/download/schema.do", body -> s.data.getAsJsonArray("regions").deepCopy());
    }
}
