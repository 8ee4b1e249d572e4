/*
 * Screen for a line-based TCP client. The connect button opens a socket on an IO thread to the
 * typed host and port, then the same chain blocks in readLoop and appends each received line to a
 * shared log. The send button writes the message box text as one UTF-8 line through the writer
 * that openSocket stored, and echoes it into the log. socket, reader and writer are shared by
 * these paths, so a send relies on an earlier successful connect. Disconnect closes the socket,
 * which makes the blocked readLine throw and ends the read chain through its error handler.
 */
package com.midelia.iot;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding4.view.RxView;
import com.midelia.lib.base.mvp.AbstractBaseActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.midelia.suianju.R;
import app.util.Logger;
import app.util.SafeParser;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

@Route(path= "/module_iot/activity/tcp")
public  class  TcpActivity extends AbstractBaseActivity{

    private EditText nameInput;

    private Button startButton,stopButton;

    private TextView titleView;


    private EditText ipInput;

    private EditText portInput;

    private Button connectButton,disconnectButton;

    private TextView logView;

    private EditText messageInput;

    private Button sendButton;

    public Socket socket;

    public BufferedReader reader;

    public BufferedWriter writer;

    /**
     * Collects every sent and received line. It is appended from background threads, shown by
     * logView on the UI thread and never cleared, so the log grows for the life of the screen.
     */
    private StringBuffer logBuffer=new  StringBuffer();

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_tcp);
        nameInput=findViewById(R.id.namewrite);
        startButton=findViewById(R.id.start);
        stopButton=findViewById(R.id.stop);
        titleView=findViewById(R.id.title);

        ipInput=findViewById(R.id.ip);
        portInput=findViewById(R.id.port);
        connectButton=findViewById(R.id.connection);
        disconnectButton=findViewById(R.id.disconnection);
        logView=findViewById(R.id.log);

        messageInput=findViewById(R.id.message);
        sendButton=findViewById(R.id.send);

        // Each click stream is moved to the main thread and composed with the base class's
        // bindToLifecycle before it calls its handler.
        RxView.clicks(startButton).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(
                unit->{
                    onStartClick();
                }
        );
        RxView.clicks(stopButton).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(
                unit->{
                    onStopClick();
                }
        );
        RxView.clicks(connectButton).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(
                unit->{
                    onConnectClick();
                }
        );
        RxView.clicks(disconnectButton).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(
                unit->{
                    onDisconnectClick();
                }
        );
        RxView.clicks(sendButton).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(
                unit->{
                    onSendClick();
                }
        );
    }

    private void onStartClick(){

    }
    private void onStopClick(){

    }

    private void  onConnectClick(){
        connect();
    }
    private void  onDisconnectClick(){
        closeSocket();
    }
    private void onSendClick(){

        startSending();
    }



    private void  startSending(){
        // The single item only makes sendMessage run on an IO worker, because the write and flush
        // touch the network; a failure goes to Logger.error instead of propagating.
        Observable.just(0).observeOn(Schedulers.io()).subscribe(integer -> sendMessage(integer),Logger::error);
    }
    private void  sendMessage(Integer in)  throws  Throwable{
     String msg=  messageInput.getText().toString().trim();
        // The text is logged before it is written, so it shows in the log even if the write then
        // throws.
        appendLog(msg);
        writer.write(msg);
        // newLine ends the message, so a line-based peer such as readLoop can split it; flush
        // pushes it out of the buffer at once.
        writer.newLine();
        writer.flush();
    }
    /**
     * The loop ends when the peer closes the connection (readLine returns null) or readLine
     * throws. Empty lines are not logged.
     */
    private void  readLoop(Integer in)
            throws  Throwable{
        String  message;
        while (true){
            message=reader.readLine();
            if(message==null){
                return;
            }
            if(!TextUtils.isEmpty(message)){
                appendLog(message);
            }
        }
    }

    /**
     * The consumer form of readLoop, for TcpResultConsumer.
     */
    public void onTcpResult(Integer in) {
        try {
            readLoop(in);
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    private void  appendLog(String message){

        // Each entry is preceded by a newline, so after "a" and "b" the buffer reads "\na\nb" and
        // the view starts with an empty line.
        logBuffer.append("\n");
        logBuffer.append(message);
        // post runs setText on the UI thread, because appendLog is called from IO threads.
        logView.post(() -> logView.setText(logBuffer));

    }

    private void  connect(){
        // subscribeOn puts openSocket, with its blocking connect, on an IO thread; observeOn then
        // hands the emitted item to an IO worker where readLoop blocks until the stream ends.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .flatMap(integer -> openSocket(integer))
                .observeOn(Schedulers.io())
                .subscribe(integer -> readLoop(integer),Logger::error);

    }
    private  void  closeSocket(){
        if(socket!=null)
        {
            try {
                // Closing also closes the socket's streams, so a readLine blocked in readLoop
                // throws and the read chain ends in Logger::error; the field stays set until the
                // next connect replaces it.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Host and port come from the inputs. The port text is converted by SafeParser. The returned
     * single-item Observable drives the next step in connect; it is empty when the connection
     * fails, so nothing is read.
     */
    private ObservableSource<Integer>  openSocket(Integer i)
            throws  Throwable{
        try {

          // The Socket constructor blocks until connected. An unknown host or a refused connection
          // is an IOException caught below; a port outside 0 to 65535 throws
          // IllegalArgumentException, which reaches connect's error handler.
          socket=  new Socket(ipInput.getText().toString().trim(),SafeParser.safeParseInt(portInput.getText().toString().trim()));

            InputStream inputStream=socket.getInputStream();
            OutputStream outputStream=socket.getOutputStream();

           writer=new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));

           reader=new BufferedReader(new InputStreamReader(inputStream,StandardCharsets.UTF_8));

        }  catch (IOException e) {

            e.printStackTrace();
            return Observable.empty();
        }

        return Observable.just(0);
    }
}
