/*
 * Builds a new ProgressLevel tagged with the given command type and returns it.
 */
package com.ls.trailtap.ws.common;

public class ProgressLevelFactory {

	public static ProgressLevel create(AppCommandType theCmdType) {
		ProgressLevel result = new ProgressLevel(); 
		result.setCommandType(theCmdType);
		return result;
	}
}
