// Stand-in for the ad library's foreground service (no ad server here): a plain service that does
// nothing.
package master.app.libad.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ForeGroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
