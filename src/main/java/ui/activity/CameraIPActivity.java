/*
 * Shows a live camera stream, plays its audio, saves snapshots and records AVI files whose writing
 * is gated by motion detection. In initialData a VideoStreamer is built from stored preferences
 * and given this activity as its video sink; onStart runs it and the PCMPlayer on their own
 * threads. The streamer then calls onFrame with each frame and its PCM data. onFrame compares
 * sampled pixels of two frames and hands frames to AviRecord while recording is on, and it passes
 * UI work to the main thread with post and runOnUiThread. The counters are static, so they outlive
 * an instance and are reset in onStart and onStop, and RECORD_IN_PROGRESS is the flag shared
 * between the stream thread and the record and stop buttons.
 */
package ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.peldano.R;
import com.peldano.data.remote.NetworkState;

import dagger.hilt.android.AndroidEntryPoint;

import define.Extension;

import iterface.CameraIpContract;
import iterface.IAudioSink;
import iterface.IVideoSink;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

import runnable.PCMPlayer;
import runnable.VideoStreamer;

import thread.AviRecord;

import utils.FileUtil;
import utils.PermissionUtil;
import utils.Utils;

import viewmodel.CameraIpViewModel;

@AndroidEntryPoint
public class CameraIPActivity extends Hilt_CameraIPActivity
        implements IVideoSink, IAudioSink, CameraIpContract, PermissionUtil.PermissionGrantedListener {

    /**
     * True only after record() has run for a motion check; while false, onFrame writes no audio or
     * video even though recording is on.
     */
    private static boolean RECORD_FLAG = false;
    /**
     * Phase of a repeating 8-frame cycle: the reference is captured at phase 0 and the diff frame
     * at phase 4.
     */
    private static int INDEX_IN_ON_FRAME = 0;
    /**
     * Starts at -DIFF_FRAME so that the first motion check can run at FRAME_COUNT 1, since |1 -
     * (-120)| = 121 > 120.
     */
    private static int FRAME_INDEX_LAST_MOTION = -120;
    private static int FRAME_COUNT = 0;
    private static int DIFF_FRAME = 120;
    private static int RECORDING_FRAME_INDEX;
    private static byte[] byte_array_frame;
    /**
     * The first 94 bytes are placed before each recorded frame, and bytes 54 to 73 are overwritten
     * with the current time for every frame written, so this array changes between writes.
     */
    private final byte[] byte_array_exif_header = { (byte) 255, (byte) 216, (byte) 255, (byte) 225, 0, 90, 69, 120,
            105, 102, 0, 0, 77, 77, 0, 42, 0, 0, 0, 8, 0, 2, 1, 50, 0, 2, 0, 0, 0, 20, 0, 0, 0, 42, (byte) 135, 105, 0,
            4, 0, 0, 0, 1, 0, 0, 0, 62, 0, 0, 0, 0, 0, 0, 0, 0,
            // 2010:12:24 16:08:24
            50, 48, 49, 48, 58, 49, 50, 58, 50, 52, 32, 49, 54, 58, 48, 56, 58, 50, 52, 0, 0, 1, (byte) 144, 3, 0, 2,
            0, 0, 0, 20, 0, 0, 0, 42, 0, 0, 0, 0, 0, 0 };

    private final int PERMISSION_STORAGE_REQUEST = 0;

    /**
     * Volatile because the stream thread reads it in onFrame while the button listeners on the UI
     * thread write it.
     */
    private volatile boolean RECORD_IN_PROGRESS = false;
    private boolean ENABLE_AUDIO;
    private boolean SNAPSHOT;

    private String RECORD_FILE_NAME = null;
    private int MOTION_LEVEL = 0;
    /**
     * Size limit in bytes, read from preferences in megabytes when recording starts, for example
     * 50 × 1,048,576 = 52,428,800.
     */
    private long MAX_RECORD_SIZE;
    private int RESOLUTION_JPG = 0;
    /**
     * Replaced in initialData by a value derived from preferences, and compared against
     * MOTION_LEVEL.
     */
    private int SENSITIVITY = 20;
    private final int DURATION = 1;
    private final int SAMPLE_RATE = 505;
    private final int NUM_SAMPLES = 505;
    private int CHANGE_RECORD_TEXT = 3;
    /**
     * Size of both pixel stores, and the bound of the sampling loop in onFrame.
     */
    private int BUFFER_LOAD_CAMERA = 1229000;

    /**
     * Backing arrays that are allocated once and wrapped again for each captured frame, so no new
     * pixel memory is needed per cycle.
     */
    private byte[] mARefStore;
    private byte[] mADiffStore;

    private Bitmap mBmDiffFrame;

    private ByteBuffer mBbRefBf;
    private ByteBuffer mBbDiffBf;

    private BufferedOutputStream mBufferedOutputStream;

    private VideoStreamer mVideoStreamerRecorder;
    private PCMPlayer mPCMPlayer;
    private AviRecord mAviRecord;

    private CameraIpViewModel viewModel;

    private TextView btnRecord;
    private TextView btnStopRecord;
    private TextView btnFile;
    private TextView btnSetting;
    private TextView btnSnapshot;
    private TextView tvRecordLabel;

    private ImageView mIvLoadVideoArea;
    private ImageView btnLight;
    private ImageView btnStrobe;
    private ImageView btnTurnOffWifi;

    private MaterialButton btnBrightnessDecrease;
    private MaterialButton btnBrightnessIncrease;
    private MaterialButton btnContrastDecrease;
    private MaterialButton btnContrastIncrease;

    private LinearLayout mLlContainRecorderButton;
    private Flow bottomFlow;

    private ConstraintLayout root;

    private Handler handler = new Handler();
    /**
     * removeCallbacks(this) drops any later pending copies, so the bar hides 5,000 ms after the
     * first press in a series: presses at 0 s and 3 s both hide it at 5 s.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mLlContainRecorderButton.setVisibility(View.INVISIBLE);
            handler.removeCallbacks(this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ip_camera);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The view model has to exist before the observer is registered and before any listener
        // uses it.
        viewModel = new ViewModelProvider(this).get(CameraIpViewModel.class);

        registerSeCamStrobeNetworkState();

        // Views are bound first because initialData attaches listeners to them.
        initialViews();
        initialData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any of the four D-pad directions shows the recorder bar, and the event is consumed;
        // other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                showLinearLayoutContainRecorderButton();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                showLinearLayoutContainRecorderButton();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                showLinearLayoutContainRecorderButton();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                showLinearLayoutContainRecorderButton();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onInitError(String s) {
    }

    @Override
    public void onFrame(byte[] frame, byte[] pcm) {
        // Decoded once and used both for motion capture and for display at the end of this method.
        Bitmap bMap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
        if (INDEX_IN_ON_FRAME == 0) {
            // The first frame is used as the reference
            ref_img(bMap);
        } else if (INDEX_IN_ON_FRAME == 4) {
            diff_img(bMap);
        }

        // After the increment the phase is 5 exactly when the diff frame was captured in this same
        // call, which is the only moment the comparison below runs.
        INDEX_IN_ON_FRAME = ++INDEX_IN_ON_FRAME % 8;

        if (RECORD_IN_PROGRESS) {

            // Once the limit is reached, the stop-button handler is queued on the UI thread and
            // the rest of this frame is skipped, including the snapshot and display.
            if (mAviRecord.getCurrentRecordSize() >= MAX_RECORD_SIZE) {
                mIvLoadVideoArea.post(() -> mListenerStopButton.onClick(btnStopRecord));
                RECORD_IN_PROGRESS = false;
                mAviRecord.stop();
                return;
            }

            // When the streamer reports a reset, the recorder's counter is reset as well.
            if (mVideoStreamerRecorder.getResetFlag() == 1)
                mAviRecord.resetCounter();

            if (mBbRefBf != null && mBbDiffBf != null) {
                // Motion is checked only when more than DIFF_FRAME recorded frames have passed
                // since the last record() call, e.g. a check at FRAME_COUNT 200 is followed by the
                // next one no sooner than 321.
                if (INDEX_IN_ON_FRAME == 5
                        && Math.abs(FRAME_COUNT - FRAME_INDEX_LAST_MOTION) > DIFF_FRAME) {
                    mBbRefBf.rewind();
                    mBbDiffBf.rewind();
                    MOTION_LEVEL = 0;
                    RECORD_FLAG = false;
                    // Counts the sampled pixels, the 4 bytes at every 24th of 1,229,000 (at most
                    // 51,209), that differ between the reference and the diff frame.
                    for (int x = 0; x < BUFFER_LOAD_CAMERA; x += 24) {
                        if (mBbRefBf.getInt(x) != mBbDiffBf.getInt(x)) {
                            MOTION_LEVEL++;
                        }
                    }

                    // Codes: 4 means the top setting (above 30000), 5 means sensitivity off, 1 or
                    // 0 mean over or under the threshold. The repeating task in initialData turns
                    // 1 and 0 back into 3. Under the threshold nothing is recorded until a later
                    // check sees motion.
                    if (SENSITIVITY > 30000) {
                        CHANGE_RECORD_TEXT = 4;
                    } else {
                        if (SENSITIVITY == 0) {
                            CHANGE_RECORD_TEXT = 5;
                        } else {
                            if (MOTION_LEVEL > SENSITIVITY) {
                                CHANGE_RECORD_TEXT = 1;
                            } else {
                                CHANGE_RECORD_TEXT = 0;
                            }
                        }
                    }

                    if (CHANGE_RECORD_TEXT != 0) {
                        record();
                    }
                }
            }
            // Right after the record button is pressed this is still false, so nothing is written
            // until the first motion check calls record().
            if (RECORD_FLAG) {
                // Audio
                if (pcm != null && pcm.length > 0) {
                    if (mAviRecord.getRecordFlag() == 1) {
                        mAviRecord.getAudio(pcm, pcm.length, mVideoStreamerRecorder.getResetAudioBufferCount());
                    }
                }

                // Video
                if (mAviRecord.getRecordFlag() == 1) {
                    // 94 header bytes plus the frame minus its first two bytes comes to
                    // frame.length + 92; a 10,000-byte frame becomes 10,092 bytes.
                    byte_array_frame = new byte[frame.length + 92];
                    Date dt = new Date();
                    SimpleDateFormat mdFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss.", Locale.US);
                    // The pattern "yyyy:MM:dd HH:mm:ss." yields 20 characters, which fill exactly
                    // the 20 bytes copied at offset 54.
                    System.arraycopy(mdFormat.format(dt).getBytes(), 0, byte_array_exif_header, 54, 20);
                    System.arraycopy(byte_array_exif_header, 0, byte_array_frame, 0, 94);
                    System.arraycopy(frame, 2, byte_array_frame, 94, frame.length - 2);

                    mAviRecord.getImage(byte_array_frame, byte_array_frame.length, RECORDING_FRAME_INDEX);
                    RECORDING_FRAME_INDEX++;
                }
            }
            // Counts only frames seen while recording, so the gap measured against
            // FRAME_INDEX_LAST_MOTION does not grow while idle.
            FRAME_COUNT++;
        } else {
            // Each new recording starts its frame numbering at 0.
            RECORDING_FRAME_INDEX = 0;
        }

        // The flag is cleared first, so one permission grant saves only one frame.
        if (SNAPSHOT) {
            SNAPSHOT = false;
            Bitmap snapshotBitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);

            runOnUiThread(() -> {
                FileUtil.INSTANCE.createSharableImageFromBitmap(CameraIPActivity.this,
                        FileUtil.INSTANCE.generateFileName("yyyyMMdd_HHmmss", ".jpg"),
                        snapshotBitmap);
                Toast.makeText(CameraIPActivity.this, getString(R.string.saved_to_gallery),
                        Toast.LENGTH_SHORT).show();
            });
        }

        // The frame is displayed whether or not it is recorded.
        mIvLoadVideoArea.post(() -> mIvLoadVideoArea.setImageBitmap(bMap));

        // Every non-null buffer goes to the player, including an empty one.
        if (pcm != null) {
            mPCMPlayer.writePCM(pcm);
        }
    }

    @Override
    public void onVideoEnd() {

    }

    @Override
    protected void onStart() {
        super.onStart();

        // reset frame counters before streaming
        RECORDING_FRAME_INDEX = 0;
        // The static counters still hold values from earlier instances, so they are set back
        // before the stream starts.
        DIFF_FRAME = 120;
        FRAME_INDEX_LAST_MOTION = -120;
        FRAME_COUNT = 00000;

        // Both objects come from initialData, so onCreate has to have completed before this point.
        new Thread(mVideoStreamerRecorder).start();
        new Thread(mPCMPlayer).start();
    }

    @Override
    protected void onStop() {
        // Resets the static state so that the next instance starts a new cycle at phase 0 and
        // takes a fresh reference frame.
        INDEX_IN_ON_FRAME = 0;
        FRAME_COUNT = 0;
        FRAME_INDEX_LAST_MOTION = -120;
        byte_array_frame = null;
        RECORD_FLAG = false;
        // An exception while stopping is printed and does not prevent the recording cleanup below.
        try {
            mVideoStreamerRecorder.stop();
            mPCMPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RECORDING_FRAME_INDEX = 0;
        // Closes an open recording in the same way as the stop button, except that empty files are
        // not deleted and no UI changes are made.
        if (RECORD_IN_PROGRESS) {
            RECORD_IN_PROGRESS = false;
            mAviRecord.setRecordFlag(0);
            IOUtils.closeQuietly(mBufferedOutputStream);
        }

        super.onStop();
        // Ending the activity here means that returning to it creates a new instance, which runs
        // onCreate and initialData again.
        CameraIPActivity.this.finish();
    }

    @Override
    public void onSetLightSuccess() {
        // The icon is chosen from the state before it is flipped on the next line.
        btnLight.setImageDrawable(ContextCompat.getDrawable(this, viewModel.isLightOn()
        ? R.drawable.ic_light_on
        : R.drawable.ic_light_off));

        viewModel.setLightOn(!viewModel.isLightOn());
    }

    @Override
    public void onSetTurnOffWifiSuccess() {
        Toast.makeText(this, "Wifi is turned off", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetTurnOffWifiFailed(String message) {
        Utils.INSTANCE.showSnackBar(this, root, message, true);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onPermissionGranted(int requestCode) {
        // Only the storage request code arms a snapshot; the snapshot itself is saved by onFrame
        // on the next frame.
        switch (requestCode) {
            case PERMISSION_STORAGE_REQUEST:
                SNAPSHOT = true;
                break;
            default:
                break;
        }
    }

    private void initialViews() {
        btnRecord = findViewById(R.id.btn_record);
        btnStopRecord = findViewById(R.id.btn_stop_record);
        btnSnapshot = findViewById(R.id.btn_snapshot);
        btnFile = findViewById(R.id.btn_files);
        btnSetting = findViewById(R.id.btn_settings);
        tvRecordLabel = findViewById(R.id.tv_recording_label);

        btnLight = findViewById(R.id.btn_set_light);
        btnStrobe = findViewById(R.id.btn_set_strobe);
        btnTurnOffWifi = findViewById(R.id.btn_turn_off_wifi);
        btnBrightnessDecrease = findViewById(R.id.btn_brightness_decrease);
        btnBrightnessIncrease = findViewById(R.id.btn_brightness_increase);
        btnContrastDecrease = findViewById(R.id.btn_contrast_decrease);
        btnContrastIncrease = findViewById(R.id.btn_contrast_increase);

        bottomFlow = findViewById(R.id.bottom_flow);

        mIvLoadVideoArea = findViewById(R.id.iv_load_video_area);
        mLlContainRecorderButton = findViewById(R.id.ll_contain_recorder_button);

        root = findViewById(R.id.sv_aiball_recorder);
    }

    private void initialData() {
        // Allocated before the stream exists, so ref_img and diff_img always have storage to copy
        // into.
        mARefStore = new byte[BUFFER_LOAD_CAMERA];
        mADiffStore = new byte[BUFFER_LOAD_CAMERA];

        SharedPreferences prefs = getSharedPreferences("Se_Cam", MODE_PRIVATE);
        String IP = prefs.getString("IP", "");
        String USER_NAME = prefs.getString("USER_NAME", "");
        String PASSWORD = prefs.getString("PASSWORD", "");
        // The stored value is multiplied by 10: 0 disables the threshold, 30 becomes 30,300 (above
        // 30,000, the top setting), and 5 becomes 50 + 1,850 = 1,900. A non-numeric value makes
        // parseInt throw.
        SENSITIVITY = Integer.parseInt(prefs.getString("SENSITIVITY", "0")) * 10;
        if (SENSITIVITY == 0) {
            CHANGE_RECORD_TEXT = 5;
        } else if (SENSITIVITY == 300) {
            SENSITIVITY = SENSITIVITY + 30000;
            CHANGE_RECORD_TEXT = 4;
        } else {
            SENSITIVITY = SENSITIVITY + 1850;
        }

        try {
            // The stored IP is used as the URL prefix, so it has to include a protocol; the empty
            // default has none and fails to parse.
            mVideoStreamerRecorder = new VideoStreamer(new URL(IP + "/?action=appletvastream"), USER_NAME, PASSWORD);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // On a malformed URL the method returns before any button listener is attached and
            // before the player is created.
            return;
        }

        mPCMPlayer = new PCMPlayer();

        ENABLE_AUDIO = true;
        mVideoStreamerRecorder.enableAudio(true);
        mVideoStreamerRecorder.addVideoSink(this);

        btnRecord.setOnClickListener(mListenerRecordButton);
        btnStopRecord.setOnClickListener(mListenerStopButton);
        btnSnapshot.setOnClickListener(view -> requestStoragePermission());
        btnFile.setOnClickListener(view -> startActivity(new Intent(this, FileActivity.class)));
        btnSetting.setOnClickListener(view -> startActivity(new Intent(this, SettingActivity.class)));
        btnTurnOffWifi.setOnClickListener(view -> turnOffWifi());

        // Light results come back through onSetLightSuccess; strobe results come back through the
        // LiveData observed in registerSeCamStrobeNetworkState.
        btnLight.setOnClickListener(view -> viewModel.setSeCamLight(this));
        btnStrobe.setOnClickListener(view -> viewModel.setSeCamStrobe());
        btnBrightnessDecrease.setOnClickListener(view -> viewModel.setBrightness(false));
        btnBrightnessIncrease.setOnClickListener(view -> viewModel.setBrightness(true));
        btnContrastDecrease.setOnClickListener(view -> viewModel.setContrast(false));
        btnContrastIncrease.setOnClickListener(view -> viewModel.setContrast(true));

        // Reposts itself every 2,000 ms until the activity finishes. Only codes 1 and 0 are reset
        // to 3; codes 4 and 5 stay as they are.
        Handler mHandlerChangeText = new Handler();
        Runnable mRunnableChangeText = new Runnable() {
            @Override
            public void run() {
                if (CHANGE_RECORD_TEXT == 1) {
                    CHANGE_RECORD_TEXT = 3;
                } else if (CHANGE_RECORD_TEXT == 0) {
                    CHANGE_RECORD_TEXT = 3;
                }
                if (!isFinishing()) {
                    mHandlerChangeText.postDelayed(this, 2000L);
                }
            }
        };
        mHandlerChangeText.post(mRunnableChangeText);
    }

    /**
     * Like diff_img, for the reference frame.
     */
    public void ref_img(Bitmap ref_img) {
        // Each call wraps the same array again, so the previous reference pixels are overwritten.
        mBbRefBf = ByteBuffer.wrap(mARefStore);
        mBbRefBf.rewind();

        // copyPixelsToBuffer throws if the bitmap's pixel data is larger than the 1,229,000-byte
        // store.
        ref_img.copyPixelsToBuffer(mBbRefBf);
    }

    public void diff_img(Bitmap diff_img) {
        mBmDiffFrame = diff_img;
        mBbDiffBf = ByteBuffer.wrap(mADiffStore);
        mBbDiffBf.clear();

        mBmDiffFrame.copyPixelsToBuffer(mBbDiffBf);
    }

    private void record() {
        // Marks this frame as the last motion, which delays the next check by more than DIFF_FRAME
        // frames, and turns on frame writing.
        FRAME_INDEX_LAST_MOTION = FRAME_COUNT;
        RECORD_FLAG = true;

        // The recorder is stopped and started again on every check that calls this method,
        // including each check when the code is 4 or 5.
        mAviRecord.stop();
        mAviRecord.start();
    }

    private void showLinearLayoutContainRecorderButton() {
        mLlContainRecorderButton.setVisibility(View.VISIBLE);
        // Earlier pending hides are not cancelled, so the first one still fires on time.
        handler.postDelayed(runnable, 5000);
    }

    private void turnOffWifi() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.turn_off_wifi)
                .setMessage(R.string.turn_off_wifi_dialog_description)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    viewModel.turnOffWifi(this);
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    private void requestStoragePermission() {
        String requiredPermissionDialogTitle = getString(R.string.app_name)
                + " requires access to Storage to continue.";
        String settingsPermissionDialogTitle = getString(R.string.app_name)
                + " requires access to "
                + "Storage to continue.\nPlease go to Permissions -> Allow access to Storage.";
        // From Android Q on, only read access is requested; below that, read and write are
        // requested together. A grant comes back through onPermissionGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionUtil.INSTANCE.requestPermission(CameraIPActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE, requiredPermissionDialogTitle,
                    settingsPermissionDialogTitle, PERMISSION_STORAGE_REQUEST,
                    CameraIPActivity.this);
        } else {
            ArrayList<String> perms = new ArrayList<>(Arrays.asList(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ));

            PermissionUtil.INSTANCE.requestPermissions(CameraIPActivity.this, perms,
                    requiredPermissionDialogTitle, settingsPermissionDialogTitle,
                    PERMISSION_STORAGE_REQUEST, CameraIPActivity.this);
        }
    }

    private void registerSeCamStrobeNetworkState() {
        // LiveData delivers only while the activity is at least started, which is after
        // initialViews has bound btnStrobe; null and non-Success states are ignored.
        viewModel.getSeCamStrobeNetworkState().observe(this, state -> {
            if (state == null) {
                return;
            }

            if (state instanceof NetworkState.Success) {
                // As with the light, the icon reflects the value from before the flip on the next
                // line.
                btnStrobe.setImageDrawable(ContextCompat.getDrawable(this, viewModel.isStrobeOn()
                        ? R.drawable.ic_strobe_on
                        : R.drawable.ic_strobe_off));

                viewModel.setStrobeOn(!viewModel.isStrobeOn());
            }
        });
    }

    private final View.OnClickListener mListenerRecordButton = new View.OnClickListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onClick(View view) {
            // The folder is placed under the app's own external files directory and is created on
            // first use.
            File sdCard = new File(getExternalFilesDir(null), getString(R.string.se_cam));
            if (!sdCard.exists()) {
                sdCard.mkdirs();
            }

            // The file name has one-second resolution, so two starts within the same second
            // produce the same path.
            SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            RECORD_FILE_NAME = sdCard.getPath() + File.separator
                    + yyyyMMdd.format(new Date()) + Extension.AVI;

            try {
                // If opening fails, the message is printed and recording setup continues anyway.
                mBufferedOutputStream = new BufferedOutputStream(
                        new FileOutputStream(RECORD_FILE_NAME));
            } catch (FileNotFoundException e) {
                System.out.println("Record: " + e.getMessage());
            }

            // Max file size for one recording
            SharedPreferences prefs = getSharedPreferences("Se_Cam", MODE_PRIVATE);
            MAX_RECORD_SIZE = prefs.getInt("MAX_RECORD_SIZE", 50) * 1048576;

            mAviRecord = new AviRecord(RECORD_FILE_NAME, RESOLUTION_JPG, ENABLE_AUDIO);

            // The record flag is set to 1 after start, because onFrame writes only while
            // getRecordFlag() returns 1.
            mAviRecord.start();
            mAviRecord.resetRecordFlag();
            mAviRecord.setRecordFlag(1);

            bottomFlow.setVisibility(View.GONE);
            tvRecordLabel.setVisibility(View.VISIBLE);
            btnStopRecord.setVisibility(View.VISIBLE);

            // Set last, after mAviRecord is assigned; because the flag is volatile, a stream
            // thread that sees true also sees the new recorder.
            RECORD_IN_PROGRESS = true;
        }
    };

    private final View.OnClickListener mListenerStopButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            File checkfile = new File(RECORD_FILE_NAME);
            // File.length() returns 0 for a missing file too, so an empty or absent recording is
            // removed.
            if (checkfile.length() <= 0) {
                checkfile.delete();
            }

            // Setting the flag to 0 stops onFrame from writing any more audio or video before the
            // stream is closed.
            mAviRecord.setRecordFlag(0);
            IOUtils.closeQuietly(mBufferedOutputStream);

            bottomFlow.setVisibility(View.VISIBLE);
            tvRecordLabel.setVisibility(View.GONE);
            btnStopRecord.setVisibility(View.GONE);

            Toast.makeText(CameraIPActivity.this, getString(R.string.saved_to_storage),
                    Toast.LENGTH_SHORT).show();

            // Cleared here as well as in onFrame's size check, because this handler also runs when
            // the user stops recording.
            RECORD_IN_PROGRESS = false;
        }
    };
}
