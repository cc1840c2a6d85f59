package util;

/** Named unit of work in vrun(); start() runs it on a new thread with that name. */
public abstract class NamedThread implements Runnable {

    public final String name;

    public NamedThread(String name) {
        this.name = name;
    }

    public abstract void vrun();

    @Override
    public void run() {
        vrun();
    }

    public void start() {
        new Thread(this, name).start();
    }
}
