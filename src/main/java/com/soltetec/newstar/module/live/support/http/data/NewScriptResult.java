/*
 * Extends the raw Result type and adds a list of user scripts.
 */
package com.soltetec.newstar.module.live.support.http.data;

import com.soltetec.newstar.module.live.support.http.Result;

import java.util.List;

public class NewScriptResult extends Result {


    public List<NewUserScript> scriptList;



}
