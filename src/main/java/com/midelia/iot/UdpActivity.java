/*
 * Runs a small UDP responder. The start button runs receiveLoop on an IO thread, which binds PORT
 * and answers each datagram with a fixed JSON reply sent back to the sender's address. The socket
 * field is shared between that loop and stopServer on the UI thread. Closing the socket makes the
 * blocked receive throw, so the loop ends in startServer's error handler.
 */
package com.midelia.iot;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midelia.lib.base.mvp.AbstractBaseActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

import com.midelia.suianju.R;
import app.util.Logger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

@Route(path= "/module_iot/activity/udp")
public class UdpActivity extends AbstractBaseActivity{

private Button startButton,stopButton;

public DatagramSocket socket;

/**
 * The gateway's UDP port, 888; the setting iot.udp.port (a system property) moves it.
 */
public static final int PORT = Integer.getInteger("iot.udp.port", 888);

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_udp);
        startButton=findViewById(R.id.udp_service_start);
        stopButton=findViewById(R.id.udp_service_stop);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             handleStartClick(UdpActivity.this);
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleStopClick(UdpActivity.this);
            }
        });
    }

   /**
    * Static entry points that take the activity explicitly and forward to its private start and
    * stop methods.
    */
   public static void handleStartClick(UdpActivity activity)
   {
       activity.startServer();
   }
    public static void  handleStopClick(UdpActivity activity)
    {
        activity.stopServer();
    }
    private  void  stopServer()
    {
       if(this.socket==null)
       {
           return;
       }
       // Closing first ends a receive in progress, which would otherwise hold disconnect.
       this.socket.close();
       this.socket.disconnect();
       // Clearing the field makes the early return above turn a second stop into a no-op.
       this.socket=null;
    }

    private  void receiveLoop(Integer in)throws  Throwable{
       // Each start binds a new socket to PORT; while an earlier socket is still bound, the bind
       // throws and startServer's error handler logs it.
       this.socket=new DatagramSocket(PORT);
        // receive cuts datagrams longer than 255 bytes to the buffer size.
        byte[] buffer=new  byte[255];
        DatagramPacket packet=new DatagramPacket(buffer,255);
        while (true) {
            // The reply below replaced the payload: receive into the full buffer again.
            packet.setData(buffer);
            socket.receive(packet);
            // Copies only the bytes received: a 10-byte datagram gives offset 0 and length 10, so
            // the copy has 10 bytes and leaves out stale bytes from earlier, longer packets.
            byte[] data = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
            // 从已连接的客户端收到数据
            Logger.error("Handing at client " + packet.getAddress().getHostName() + " ip " + packet.getAddress().getHostAddress());
            Logger.error("Server Receive Data:" + new String(data));
            // 回复固定的应答数据
            byte[] sendData ="{\"result\":\"ok\",\"mode\":\"STA\",\"mac\":\"a1:aa:01:01:12:03\"}".getBytes();

            // setData swaps in the reply and its length but keeps the address and port that
            // receive filled in, so send goes back to the client that just sent.
            packet.setData(sendData);

            Logger.error("Server send Data:" + new String(sendData));
            socket.send(packet);
        }

    }

    /**
     * The consumer form of receiveLoop, for UdpResultConsumer.
     */
    public void runReceiveLoop(Integer in) {
        try {
            receiveLoop(in);
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    private  void  startServer(){
       // The item only starts receiveLoop on an IO thread; the loop never returns normally, so the
       // subscription can only end with an exception.
       Observable.just(0).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
               .subscribe(integer -> receiveLoop(integer),throwable -> Logger.error(throwable));

    }
}
