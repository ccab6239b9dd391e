// Stand-in for Baidu's SearchResult (com.baidu.mapapi.search.core), not the real library: the base of search
// answers, with its error state.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
