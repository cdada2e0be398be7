/*
 * Calls resume on f.outer, where f is wrapper.outer.outer. It passes the arguments stored in f,
 * with true as the fourth argument.
 */
package app.ble.agent;

public class ResumeTask implements Runnable {

    public final ResumeWrapper wrapper;

    public ResumeTask(ResumeWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        var f = wrapper.outer.outer;
        f.outer.resume(f.op, f.agent, f.cmd, true, f.payload, f.response, f.errorMessage, f.exceptionMessage);
    }
}
