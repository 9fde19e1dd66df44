// Stand-in for the camera library's release task: the same kind-dispatching task.
package runnables

typealias ReleaseTask = tasks.FetchTask
