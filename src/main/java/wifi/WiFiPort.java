package wifi;

import android.os.Handler;

import com.example.usbinstance.StreamPrinterPort;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Wi-Fi printer reached over a TCP socket.
 */
public class WiFiPort extends StreamPrinterPort {
    private String ip;
    private int port;

    public WiFiPort(String ip, int port, Handler mHandler) {
        super(mHandler);
        this.ip = ip;
        this.port = port;
    }

    /**
     * Connects synchronously (5 s at most); callers run it on their own thread.
     */
    @Override
    public boolean open() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), 5000);
            return opened(socket, socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            return failed(socket, e);
        }
    }
}
