// Stand-in for Baidu's GeoCodeResult (com.baidu.mapapi.search.geocode), not the real library: the answer to a
// geocoding search (the app reads nothing from it).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
