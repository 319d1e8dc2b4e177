/*
 * Plain holder for command progress: the total number of tasks, the current task number, and the
 * command type being run.
 */
package com.ls.trailtap.ws.common;

public class ProgressLevel {

    /**
     * Nothing checks that currentTask stays within totalTasks.
     */
    private int totalTasks;
    private int currentTask;

    private AppCommandType commandType;

    public AppCommandType getCommandType() {
        return commandType;
    }

    public void setCommandType(AppCommandType commandType) {
        this.commandType = commandType;
    }

    public int getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(int currentTask) {
        this.currentTask = currentTask;
    }

    public int getTotalTasks() {
        return totalTasks;
    }

    public void setTotalTasks(int totalTasks) {
        this.totalTasks = totalTasks;
    }

}
