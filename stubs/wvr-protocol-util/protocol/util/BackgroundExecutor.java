// Stand-in for protocol.util.BackgroundExecutor of the VR chat SDK (origin unknown, not served);
// written from its caller WVRUtils.runOffMainThread: runs tasks one after another on a worker thread.
package protocol.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor implements Executor {
    private final ExecutorService service = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}
