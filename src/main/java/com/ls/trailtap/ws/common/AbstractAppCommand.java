/*
 * Base for commands that Agent queues and runs; subclasses implement execute and getCommandType
 * and collect outputs in this instance's result map through addResult.
 */
package com.ls.trailtap.ws.common;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAppCommand {

	private final Map<String, Object> resultMap = new HashMap<String, Object>();

	public Map<String, Object> getResultMap() {
        return resultMap;
    }

	protected void addResult(String theKey, Object theValue) {
		resultMap.put(theKey, theValue);
	}

	/**
	 * Returns the same live map as getResultMap, not a copy.
	 */
	public Map<String, Object> getResults() {
		return resultMap;
	}
	
	public abstract void execute() throws CommandException;
	
	public abstract AppCommandType getCommandType();
	
}
