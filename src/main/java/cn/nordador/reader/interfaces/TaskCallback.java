/*
 * Single-method callback through which a TaskResult is handed back to its caller.
 */
package cn.nordador.reader.interfaces;

import cn.nordador.reader.model.TaskResult;

public interface TaskCallback {

    void taskCallback(TaskResult data);
}
