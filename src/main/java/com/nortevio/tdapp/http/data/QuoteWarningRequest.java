package com.nortevio.tdapp.http.data;

import java.util.List;

/**
 * The body of api/1/warning/edit: the user's session token, the contract's warnings as they
 * should stand, and the server id the list was asked with.
 */
public class QuoteWarningRequest {
    public String token;
    public List<QuoteWarningList.Warning> data;
    public int serverId;

    public QuoteWarningRequest(String token, List<QuoteWarningList.Warning> data, int serverId) {
        this.token = token;
        this.data = data;
        this.serverId = serverId;
    }
}
