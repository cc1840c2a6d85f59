package util;

/** Named unit of work in vrun(), then onEnd(); start() runs them on a new thread with that name. */
public abstract class NamedThread implements Runnable {

    public final String name;

    public NamedThread(String name) {
        this.name = name;
    }

    public abstract void vrun();

    public void onEnd() {
    }

    @Override
    public void run() {
        vrun();
        onEnd();
    }

    public void start() {
        new Thread(this, name).start();
    }
}
