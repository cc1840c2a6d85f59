package app.worker;

/** Named thread that runs a Job; cancel() interrupts it. */
public class Worker extends Thread {

    /** The work a Worker runs. */
    public interface Job {
        void run();
    }

    public final Job task;

    public Worker(String tag, Job task) {
        super(tag);
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }

    public void cancel() {
        interrupt();
    }
}
