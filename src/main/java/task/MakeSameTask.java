package task;

/**
 * Handle of a running "make the same video" job (AI template export); callers only hold it.
 */
public class MakeSameTask {
}
