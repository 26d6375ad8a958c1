package com.quavevel.percushaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActionActivity extends Activity {

    private LinearLayout linearLayout;
    private List<Instrument> instrumentsToPlay = new LinkedList<Instrument>();
    private ImageView[] instrumentImages;
    private ImageView recordButton, stopButton, playButton, folderImage;
    private Chronometer chronometer;
    private boolean isRecording = false;
    private boolean isPlayingRecordedAudio = false;
    private long recordStartTime;
    private boolean isShakeable = false;
    private Timer timer = new Timer();
    private Handler handler = new Handler();
    private Track recordTrack;
    Dialog listDialog;
    private float mAccel;
    private float mAccelCurrent;
    private float mAccelLast;
    private long lastCheckedTime;

    private SensorManager mSensorManager;

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only when shaking is enabled, because mSensorManager is
        // assigned only in that case in onCreate.
        if (isShakeable) {
            mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        // This mirrors onResume: mSensorManager is null unless the screen is shakeable.
        if (isShakeable) {
            mSensorManager.unregisterListener(mSensorListener);
        }
        super.onPause();
    }

    // Return to Instrument Menu when back button pressed
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(ActionActivity.this, InstrumentMenu.class);
        startActivity(myIntent);
        // The slide animation has to be set right after startActivity to apply to this transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        // This activity is finished so that Back from the menu does not return to this screen.
        finish();
    }

    // Queued playback sounds and the posted stop and save prompts go with the screen, so none of
    // them runs on a destroyed activity.
    @Override
    protected void onDestroy() {
        timer.cancel();
        handler.removeCallbacks(stopPlayingTask);
        handler.removeCallbacks(inputTrackIDEditTextTask);
        super.onDestroy();
    }

    // Tell Runnable to wait for certain amount of time, then perform certain action
    private Runnable stopPlayingTask = new Runnable() {
        @Override
        public void run() {
            StopPlaying();
        }
    };

    //Tell Runnable to wait for certain amount of time, then prompt user to input Track ID in an EditText
    private Runnable inputTrackIDEditTextTask = new Runnable() {
        @Override
        public void run() {
            InputTrackIDEditText();
        }
    };

    // Stores the loaded tracks in a List
    private List<Track> loadedTracks = new LinkedList<Track>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and before any view is inflated, or the
        // layouts below are built with the default theme.
        setTheme(InstrumentMenu.currentThemeID);    // Gets theme ID and applies it
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView in the switch below, or the
        // request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        String[] selectedInstrumentNames = null;
        int[] selectedInstrumentSoundIDs = null, selectedInstrumentImageIDs = null;
        // Gets all the selected Instruments from Instrument Menu and append them to a List

        if (extras != null) {
            selectedInstrumentNames = extras.getStringArray("Selected Instruments Name");
            selectedInstrumentSoundIDs = extras.getIntArray("Selected Instruments SoundID");
            selectedInstrumentImageIDs = extras.getIntArray("Selected Instruments ImageID");
        }

        // Assign Instrument Objects to Linked List
        for(int i = 0; i < selectedInstrumentNames.length; i++) {
            instrumentsToPlay.add(new Instrument(selectedInstrumentNames[i],selectedInstrumentSoundIDs[i],selectedInstrumentImageIDs[i]));
        }

        // Initialize instrumentImages array to consist of ImageView objects the same length as instrumentsToPlay
        instrumentImages = new ImageView[instrumentsToPlay.size()];

        // The layout is picked by how many instruments were passed in: 1 to 10 share a few
        // layouts, and 18 is the "all instruments" screen. For any other count no layout is set,
        // so the views looked up further down are not available.
        switch (instrumentImages.length) {
            case 1:
                setContentView(R.layout.action_one);
                linearLayout = (LinearLayout) findViewById(R.id.actionOneLayout);
                instrumentImages[0] = (ImageView) findViewById(R.id.imageOneCenter);
                // Shaking only works with a single instrument. The sensor listener always plays
                // instrumentsToPlay index 0 and pulses instrumentImages[0].
                isShakeable = true;     // Allow the only image available to be shaked
                break;
            case 2:
                setContentView(R.layout.action_two);
                linearLayout = (LinearLayout) findViewById(R.id.actionTwoLayout);
                instrumentImages[0] = (ImageView) findViewById(R.id.imageTwoTop);
                instrumentImages[1] = (ImageView) findViewById(R.id.imageTwoBottom);
                break;
            case 3:
                setContentView(R.layout.action_three_four_five);
                linearLayout = (LinearLayout) findViewById(R.id.actionThreeFourFiveLayout);
                instrumentImages[0] = (ImageView) findViewById(R.id.imageThreeFourFiveTop);
                instrumentImages[1] = (ImageView) findViewById(R.id.imageThreeFourFiveLeft);
                instrumentImages[2] = (ImageView) findViewById(R.id.imageThreeFourFiveRight);
                break;
            case 4:
                setContentView(R.layout.action_three_four_five);
                linearLayout = (LinearLayout) findViewById(R.id.actionThreeFourFiveLayout);
                instrumentImages[0] = (ImageView) findViewById(R.id.imageThreeFourFiveTop);
                instrumentImages[1] = (ImageView) findViewById(R.id.imageThreeFourFiveLeft);
                instrumentImages[2] = (ImageView) findViewById(R.id.imageThreeFourFiveRight);
                instrumentImages[3] = (ImageView) findViewById(R.id.imageThreeFourFiveBottom);
                break;
            case 5:
                setContentView(R.layout.action_three_four_five);
                linearLayout = (LinearLayout) findViewById(R.id.actionThreeFourFiveLayout);
                instrumentImages[0] = (ImageView) findViewById(R.id.imageThreeFourFiveTop);
                instrumentImages[1] = (ImageView) findViewById(R.id.imageThreeFourFiveLeft);
                instrumentImages[2] = (ImageView) findViewById(R.id.imageThreeFourFiveMiddle);
                instrumentImages[3] = (ImageView) findViewById(R.id.imageThreeFourFiveRight);
                instrumentImages[4] = (ImageView) findViewById(R.id.imageThreeFourFiveBottom);
                break;
            case 6:
                setContentView(R.layout.action_six);
                linearLayout = (LinearLayout) findViewById(R.id.actionSixLayout);
                instrumentImages[0] = (ImageView) findViewById(R.id.imageSixTopOne);
                instrumentImages[1] = (ImageView) findViewById(R.id.imageSixTopTwo);
                instrumentImages[2] = (ImageView) findViewById(R.id.imageSixTopThree);
                instrumentImages[3] = (ImageView) findViewById(R.id.imageSixBottomOne);
                instrumentImages[4] = (ImageView) findViewById(R.id.imageSixBottomTwo);
                instrumentImages[5] = (ImageView) findViewById(R.id.imageSixBottomThree);
                break;
            case 7:
                setContentView(R.layout.action_seven_eight);
                linearLayout = (LinearLayout) findViewById(R.id.actionSevenEightLayout);
                instrumentImages[0] = (ImageView) findViewById(R.id.imageSevenEightLeftOne);
                instrumentImages[1] = (ImageView) findViewById(R.id.imageSevenEightLeftTwo);
                instrumentImages[2] = (ImageView) findViewById(R.id.imageSevenEightLeftThree);
                instrumentImages[3] = (ImageView) findViewById(R.id.imageSevenEightLeftFour);
                instrumentImages[4] = (ImageView) findViewById(R.id.imageSevenEightRightOne);
                instrumentImages[5] = (ImageView) findViewById(R.id.imageSevenEightRightTwo);
                instrumentImages[6] = (ImageView) findViewById(R.id.imageSevenEightRightThree);
                break;
            case 8:
                setContentView(R.layout.action_seven_eight);
                linearLayout = (LinearLayout) findViewById(R.id.actionSevenEightLayout);
                instrumentImages[0] = (ImageView) findViewById(R.id.imageSevenEightLeftOne);
                instrumentImages[1] = (ImageView) findViewById(R.id.imageSevenEightLeftTwo);
                instrumentImages[2] = (ImageView) findViewById(R.id.imageSevenEightLeftThree);
                instrumentImages[3] = (ImageView) findViewById(R.id.imageSevenEightLeftFour);
                instrumentImages[4] = (ImageView) findViewById(R.id.imageSevenEightRightOne);
                instrumentImages[5] = (ImageView) findViewById(R.id.imageSevenEightRightTwo);
                instrumentImages[6] = (ImageView) findViewById(R.id.imageSevenEightRightThree);
                instrumentImages[7] = (ImageView) findViewById(R.id.imageSevenEightRightFour);
                break;
            case 9:
                setContentView(R.layout.action_nine_ten);
                linearLayout = (LinearLayout) findViewById(R.id.actionNineTenLayout);
                instrumentImages[0] = (ImageView) findViewById(R.id.imageNineTenLeftOne);
                instrumentImages[1] = (ImageView) findViewById(R.id.imageNineTenLeftTwo);
                instrumentImages[2] = (ImageView) findViewById(R.id.imageNineTenLeftThree);
                instrumentImages[3] = (ImageView) findViewById(R.id.imageNineTenLeftFour);
                instrumentImages[4] = (ImageView) findViewById(R.id.imageNineTenLeftFive);
                instrumentImages[5] = (ImageView) findViewById(R.id.imageNineTenRightOne);
                instrumentImages[6] = (ImageView) findViewById(R.id.imageNineTenRightTwo);
                instrumentImages[7] = (ImageView) findViewById(R.id.imageNineTenRightThree);
                instrumentImages[8] = (ImageView) findViewById(R.id.imageNineTenRightFour);
                break;
            case 10:
                setContentView(R.layout.action_nine_ten);
                linearLayout = (LinearLayout) findViewById(R.id.actionNineTenLayout);
                instrumentImages[0] = (ImageView) findViewById(R.id.imageNineTenLeftOne);
                instrumentImages[1] = (ImageView) findViewById(R.id.imageNineTenLeftTwo);
                instrumentImages[2] = (ImageView) findViewById(R.id.imageNineTenLeftThree);
                instrumentImages[3] = (ImageView) findViewById(R.id.imageNineTenLeftFour);
                instrumentImages[4] = (ImageView) findViewById(R.id.imageNineTenLeftFive);
                instrumentImages[5] = (ImageView) findViewById(R.id.imageNineTenRightOne);
                instrumentImages[6] = (ImageView) findViewById(R.id.imageNineTenRightTwo);
                instrumentImages[7] = (ImageView) findViewById(R.id.imageNineTenRightThree);
                instrumentImages[8] = (ImageView) findViewById(R.id.imageNineTenRightFour);
                instrumentImages[9] = (ImageView) findViewById(R.id.imageNineTenRightFive);
                break;
            // When playing all instruments at once
            case 18:
                setContentView(R.layout.action_all);
                linearLayout = (LinearLayout) findViewById(R.id.actionAllLayout);
                instrumentImages[0] = (ImageView) findViewById(R.id.imageAllFirstLeft);
                instrumentImages[1] = (ImageView) findViewById(R.id.imageAllFirstMiddleLeft);
                instrumentImages[2] = (ImageView) findViewById(R.id.imageAllFirstMiddleRight);
                instrumentImages[3] = (ImageView) findViewById(R.id.imageAllFirstRight);
                instrumentImages[4] = (ImageView) findViewById(R.id.imageAllSecondLeft);
                instrumentImages[5] = (ImageView) findViewById(R.id.imageAllSecondMiddleLeft);
                instrumentImages[6] = (ImageView) findViewById(R.id.imageAllSecondMiddleRight);
                instrumentImages[7] = (ImageView) findViewById(R.id.imageAllSecondRight);
                instrumentImages[8] = (ImageView) findViewById(R.id.imageAllThirdLeft);
                instrumentImages[9] = (ImageView) findViewById(R.id.imageAllThirdMiddleLeft);
                instrumentImages[10] = (ImageView) findViewById(R.id.imageAllThirdMiddleRight);
                instrumentImages[11] = (ImageView) findViewById(R.id.imageAllThirdRight);
                instrumentImages[12] = (ImageView) findViewById(R.id.imageAllFourthLeft);
                instrumentImages[13] = (ImageView) findViewById(R.id.imageAllFourthMiddleLeft);
                instrumentImages[14] = (ImageView) findViewById(R.id.imageAllFourthMiddleRight);
                instrumentImages[15] = (ImageView) findViewById(R.id.imageAllFourthRight);
                instrumentImages[16] = (ImageView) findViewById(R.id.imageAllFifthLeft);
                instrumentImages[17] = (ImageView) findViewById(R.id.imageAllFifthRight);
                break;
            default:
                Toast.makeText(getApplicationContext(), "Error during loading Action Content!",Toast.LENGTH_LONG).show();
                break;
        }

        // Loads the correct background image drawable according to the current theme
        if (InstrumentMenu.currentThemeID == R.style.Theme_AppCompat_Light) ToggleBackground(true);
        else ToggleBackground(false);

        if (isShakeable) {
            // ShakeListener
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            mAccel = 0.00f;
            // Both readings start at standard gravity, so the first sensor event gives a delta
            // near zero and a phone at rest does not count as a shake.
            mAccelCurrent = SensorManager.GRAVITY_EARTH;
            mAccelLast = SensorManager.GRAVITY_EARTH;
            lastCheckedTime = System.currentTimeMillis();
        }

        // Assigns Bitmaps and their functionality to ImageViews
        for(int i = 0; i < instrumentsToPlay.size(); i++) {
            AssignInstrumentsToImages(i,instrumentsToPlay.get(i).GetImageID(),instrumentsToPlay.get(i).GetSoundID());
        }

        // Initialize and assigns Stop, Record, and Play Button to ImageViews
        stopButton = (ImageView) findViewById(R.id.stopImage);
        recordButton = (ImageView) findViewById(R.id.recordImage);
        playButton = (ImageView) findViewById(R.id.playImage);
        folderImage = (ImageView) findViewById(R.id.folderImage);

        // Initialize Chronometer
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        // Set Chronometer Visibility to false before recording/playback
        chronometer.setVisibility(View.INVISIBLE);
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (! isRecording && ! isPlayingRecordedAudio) {
                    // If neither recording nor playing, give user feedback
                    Toast.makeText(getApplicationContext(),getString(R.string.stopErrorToast),Toast.LENGTH_SHORT).show();
                }
                else {
                    if (isRecording) {
                        // Stop Recording immediately
                        isRecording = false;
                        Toast.makeText(getApplicationContext(),getString(R.string.recordStopToast),Toast.LENGTH_SHORT).show();
                        // If user has actually recorded something i.e DID NOT press stopButton immediately after startButton
                        if (recordTrack != null && ! recordTrack.track.isEmpty()) {
                            InputTrackIDEditText();
                        }
                        chronometer.stop();
                        chronometer.setVisibility(View.INVISIBLE);
                    }
                    else if (isPlayingRecordedAudio) {
                        // Cancel all pending tasks in the Timer Queue
                        timer.cancel();
                        // Removes all canceled tasks from the queue (gives garbage collector chance to reclaim memory)
                        timer.purge();
                        // A cancelled Timer cannot schedule tasks, so create a new one
                        timer = new Timer();

                        // Both posted runnables are removed so that a cancelled playback does not
                        // later hide the chronometer or open the save dialog.
                        if (handler != null) {
                            // Remove pending posts of stopPlayingTask and inputTrackIDEditTextTask from the message queue
                            handler.removeCallbacks(stopPlayingTask);
                            handler.removeCallbacks(inputTrackIDEditTextTask);
                            StopPlaying();
                        }
                    }
                }
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPlayingRecordedAudio) {
                    Toast.makeText(getApplicationContext(), getString(R.string.playErrorToast), Toast.LENGTH_SHORT).show();
                }
                else {
                    // Only start recording if not already recording
                    if (!isRecording) {
                        // Give user feedback on Recording
                        Toast.makeText(getApplicationContext(), getString(R.string.recordStartToast), Toast.LENGTH_SHORT).show();
                        isRecording = true;
                        recordTrack = new Track();
                        // Get accurate Recording Start Time
                        recordStartTime = System.nanoTime();
                        // Show Chronometer
                        chronometer.setVisibility(View.VISIBLE);
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.setTextColor(Color.RED);
                        chronometer.start();
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.recordErrorToast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isPlayingRecordedAudio) {
                    if (recordTrack != null && !recordTrack.track.isEmpty()) {
                        // Pressing play while recording ends the recording without the stop-button
                        // prompt. The prompt comes instead through inputTrackIDEditTextTask once
                        // playback ends.
                        if (isRecording)
                            isRecording = false;
                        // Play recorded audio
                        PlayTrack(recordTrack);
                        // The last sound's offset is the track length. For example, 2.4 s posts
                        // the save prompt after 2400 ms, which is the same moment stopPlayingTask
                        // fires.
                        float dialogOccurTimeInSeconds = recordTrack.track.get(recordTrack.track.size() - 1).getPlayedTime();
                        // Prompts user to enter Track ID once all played sounds are done playing
                        handler.postDelayed(inputTrackIDEditTextTask, (long) (dialogOccurTimeInSeconds * 1000));
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.playNoRecordToast), Toast.LENGTH_LONG).show();
                }
            }
        });

        folderImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Displays a list of available Tracks
                ShowLoadedTracks();
            }
        });

        // Set Action Activity Screen name for analytics tracking
        Tracker t = ((Analytics)getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);

        t.setScreenName("Action Scene");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    // Prompts user to input Track ID when saving recorded dialog
    private void InputTrackIDEditText() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActionActivity.this);
        alertDialog.setMessage(getString(R.string.editDialogMessage));
        final EditText input = new EditText(ActionActivity.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Highlight all existing text on focus
        input.setSelectAllOnFocus(true);
        input.setLayoutParams(lp);
        alertDialog.setView(input);
        // Get the default date and time format and gets current date and time
        String currentDateandTime = SimpleDateFormat.getDateTimeInstance().format(new Date());
        // Set default text to input EditText
        input.setText(currentDateandTime);
        alertDialog.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a completely empty field is rejected; text made of spaces is
                        // accepted as an ID.
                        if (input.getText().toString().matches("")) {
                            // Prevent user from leaving field blank
                            Toast.makeText(getApplicationContext(), getString(R.string.blankIdErrorToast), Toast.LENGTH_SHORT).show();
                        } else {
                            SaveTrack(recordTrack,input.getText().toString());
                            Toast.makeText(getApplicationContext(),getString(R.string.trackSaveToast),Toast.LENGTH_LONG).show();
                        }
                    }
                });
        alertDialog.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialog.show();
        // The message view exists only after show(), so it is looked up on the shown dialog rather
        // than on the builder.
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    // Used to play a Track passed as parameter
    private void PlayTrack(Track trackObject) {
        if(isPlayingRecordedAudio) {
            Toast.makeText(getApplicationContext(), getString(R.string.playErrorToast), Toast.LENGTH_LONG).show();
        }
        else {
            if (!trackObject.track.isEmpty()) {
                isPlayingRecordedAudio = true;
                Toast.makeText(getApplicationContext(), getString(R.string.playToast), Toast.LENGTH_SHORT).show();
                // Goes through all the recorded and played sounds and replays them
                for (int i = 0; i < trackObject.track.size(); i++) {
                    WaitAndPlay(trackObject.track.get(i).getPlayedTime(), trackObject.track.get(i).getSoundID());
                }
                // Show Chronometer
                chronometer.setVisibility(View.VISIBLE);
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.setTextColor(Color.WHITE);
                chronometer.start();
                // Playback is treated as finished when the last sound starts. The length of that
                // final sound is not waited for.
                float trackStopTime = trackObject.track.get(trackObject.track.size() - 1).getPlayedTime();
                // Stops playing once the last sound has been played
                handler.postDelayed(stopPlayingTask, (long) (trackStopTime * 1000));
            }
        }
    }

    // Used to stop playing audio
    private void StopPlaying() {
        isPlayingRecordedAudio = false;
        // Hide Chronometer
        chronometer.setVisibility(View.INVISIBLE);
        chronometer.stop();
        chronometer.setBase(SystemClock.elapsedRealtime());
    }

    // Replays multiple sounds with their relative timings
    private void WaitAndPlay(float waitTime, final int soundID) {
        // TimerTask.run executes on the Timer's own background thread, not the UI thread. Each
        // sound gets its own task, all scheduled from the same moment.
        timer.schedule(new TimerTask() {

            @Override
            // This method will be run when timer ends
            public void run() {
                InstrumentPlayer.playSound(getApplicationContext(), soundID);
            }
        }, (long)(waitTime * 1000));   // Set timing delay in milliseconds
    }

    // Resizing Images so as to prevent any possible OOM exceptions
    private static Bitmap decodeBitmapFromResource(Resources res, int resID, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills in outWidth and outHeight, without allocating pixels, so the
        // sample size can be computed before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resID, options); // Return null as Bitmap object is null

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false; // Prepare to decode Bitmap
        return BitmapFactory.decodeResource(res, resID, options);   // Receives resized Bitmap
    }

    // Calculates the optimal scale factor
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A requested width or height of zero skips the ratio math and returns the default of 1.
        if (reqWidth == 0 || reqHeight == 0) return inSampleSize;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to their corresponding requested size
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as the scale factor i.e inSimpleSize
            // Guarantees final image's dimension would be greater than determined size
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }
        return inSampleSize;
    }

    // Assigning the Images of the Instruments to respective ImageViews and defining their OnClickListeners
    private void AssignInstrumentsToImages(int index, int instrumentID, final int soundID) {
        // index = index of instrument on each instrumentImages ImageView, instrumentID = Resource ID of Instrument Images, soundID = Resource ID of a sound
        instrumentImages[index].setImageBitmap(decodeBitmapFromResource(getResources(),instrumentID,200,200));
        instrumentImages[index].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored during playback, so a running track cannot be recorded over or
                // mixed with live sounds.
                if (! isPlayingRecordedAudio) {
                    InstrumentPlayer.playSound(getApplicationContext(), soundID);
                    YoYo.with(Techniques.Pulse)
                            .duration(500)
                            .playOn(v);
                    if (isRecording) {
                        // Calculate time since recording started
                        float playedTimeInSeconds = (System.nanoTime() - recordStartTime) / 1000000000.0f;
                        // Sounds are appended in the order they are played, so the list stays
                        // sorted by playedTime. PlayTrack and the play button rely on this when
                        // they treat the last entry as the end of the track.
                        recordTrack.track.add(new SingleSound(playedTimeInSeconds, soundID));
                    }
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.playErrorToast), Toast.LENGTH_LONG).show();
            }
        });
    }

    // Shows and handles the List of all available Loaded Tracks
    private void ShowLoadedTracks() {
        listDialog = new Dialog(ActionActivity.this);
        listDialog.setTitle(getString(R.string.listDialogTitle));
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.listview_dialog, linearLayout, false);
        listDialog.setContentView(v);
        // Can be dismissed when user clicks on outside of list
        listDialog.setCancelable(true);

        // ArrayAdapter to hold arrays are passed to the listview adapter, which converts adapter items into view
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ActionActivity.this, android.R.layout.simple_list_item_1);

        // LoadTracks also appends to the loadedTracks field while it runs. Replacing the field
        // with the returned list here leaves the list positions matching the adapter rows added
        // below.
        loadedTracks = LoadTracks();
        // Adds the ID of all available tracks in a form of an array
        for(int i = 0; i < loadedTracks.size(); i++) {
                arrayAdapter.add(loadedTracks.get(i).getTrackID());
        }

        DynamicListView tracksListView = (DynamicListView) listDialog.findViewById(R.id.dynamiclistview);
        tracksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Handles what will happen when the nth Item in the List is clicked
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                PlayTrack(loadedTracks.get(position));
                listDialog.dismiss();   // Dismisses the dialog when an item is clicked
            }
        });

        tracksListView.enableSwipeToDismiss(new OnDismissCallback() {

            @Override
            public void onDismiss(@NonNull ViewGroup listView, @NonNull int[] reverseSortedPositions) {
                // Handles what will happen when the nth Item in the List is dismissed i.e deleted
                for (int position : reverseSortedPositions) {
                    // Display a Toast message to indicate the selected Track information
                    Toast.makeText(getApplicationContext(), getString(R.string.deleteToast) + " " + arrayAdapter.getItem(position), Toast.LENGTH_SHORT).show();
                    loadedTracks.remove(position);
                    arrayAdapter.remove(arrayAdapter.getItem(position));
                    // The position is mapped onto the stored slots that still exist; see
                    // DeleteTrack.
                    DeleteTrack(position);
                }
            }
        });

        tracksListView.setAdapter(arrayAdapter); // sets adapter to listview
        listDialog.show();  // displays dialog

        // Informs the user that he is able to swipe to delete
        Toast toast = Toast.makeText(getApplicationContext(),getString(R.string.listDialogToast), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    // Delete Track from SharedPreferenes
    private void DeleteTrack(int itemPosition) {
        // getPreferences(MODE_PRIVATE) is a private file tied to this activity, so saved tracks are
        // visible only from ActionActivity.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String trackID = "No TrackID";
        int savedTracksCount = settings.getInt("Saved Tracks Count", 0);
        int i;

        // Goes through the stored Track IDs and search for the particular ID for the track
        for(i = 0; i < savedTracksCount; i++) {
            trackID = settings.getString("trackID_" + i, "No TrackID");
            if (trackID != "No TrackID") {
                // If current i'th position number of TrackID matches the selected TrackID from the loaded list
                if (--itemPosition == -1)
                    break;
            }
        }
        // The slot is read again after the loop. If no match was found, i equals savedTracksCount,
        // a slot that was never written.
        trackID = settings.getString("trackID_" + i, "No TrackID");

        // If we can actually obtain a valid Track ID
        if (trackID != "No TrackID") {
            // For the number of SingleSound points per Track (accessed using trackID), begin np = 0 (No Points)
            for (int np = 0; settings.getFloat(trackID + "_" + np + " playedTime", -1) != -1 && settings.getInt(trackID + "_" + np + " soundID", 0) != 0; np++) {
                editor.remove(trackID + "_" + np + " playedTime");
                editor.remove(trackID + "_" + np + " soundID");
            }
            // Only the ID slot is removed. The count stays the same, so later saves keep adding
            // new slot numbers instead of reusing gaps.
            editor.remove("trackID_" + i);
            editor.commit();
        }
        else
            Toast.makeText(getApplicationContext(),getString(R.string.deleteExceptionToast),Toast.LENGTH_LONG).show();
    }
    // Retrieve data of recorded sounds from SharedPreferences
    private List<Track> LoadTracks() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // Get the number of saved tracks
        int savedTracksCount = settings.getInt("Saved Tracks Count",0);
        int t = 0;

        float playedTime;
        int soundID;
        List<Track> tracks = new LinkedList<Track>();
        // Start comparing from the first index (index 0)
        for (int i = 0; i < savedTracksCount; i++) {
            // Retrieve each loaded Track ID
            String trackID = settings.getString("trackID_" + i, "No TrackID");
            if (trackID != "No TrackID") {
                tracks.add(new Track());
                // This uses the same key scheme and stopping rule as DeleteTrack, so both walk
                // exactly the same sounds.
                for (int np = 0; settings.getFloat(trackID + "_" + np + " playedTime", -1) != -1 && settings.getInt(trackID + "_" + np + " soundID", 0) != 0; np++) {
                    // Retrieves played delays using a global storing scheme
                    playedTime = settings.getFloat(trackID + "_" + np + " playedTime", -1);
                    soundID = settings.getInt(trackID + "_" + np + " soundID", 0);
                    tracks.get(t).SetNextSound(playedTime, soundID);
                }
                // Set TrackID for Track object
                tracks.get(t).setTrackID(trackID);
                // Add recently created Track object to List
                loadedTracks.add(tracks.get(t));
                // t counts only the tracks actually added, so tracks.get(t) stays aligned when
                // slots are skipped.
                t++;
            }
        }
        return tracks;
    }

    private void SaveTrack(Track trackObject, String trackID) {
        // Get default App Shared Preferences
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // Enable editor so as to modify Shared Preferences
        SharedPreferences.Editor editor = settings.edit();
        // Get the number of saved tracks
        int savedTracksCount = settings.getInt("Saved Tracks Count",0);

        // Stores each played note in a "global" storing scheme
        for(int np = 0; np < trackObject.track.size(); np++) {
            // Keys are built from the user's ID. Two tracks saved with the same ID write to the
            // same sound keys, and the later one overwrites the earlier one.
            editor.putFloat(trackID + "_" + np + " playedTime", trackObject.track.get(np).getPlayedTime());
            editor.putInt(trackID + "_" + np + " soundID", trackObject.track.get(np).getSoundID());
        }
        // Stores TrackID
        editor.putString("trackID_" + savedTracksCount, trackID);
        editor.putInt("Saved Tracks Count", (savedTracksCount+1));
        // commit() writes synchronously, so the track can be read back by LoadTracks as soon as
        // this returns.
        editor.commit();
    }

    private void ToggleBackground(boolean isLightTheme) {
        Resources res = getResources();
        Drawable backgroundImage;
        if (isLightTheme) backgroundImage = res.getDrawable(R.drawable.background1);
        else backgroundImage = res.getDrawable(R.drawable.background2);
        // Changes the background of linearLayout accordingly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout.setBackground(backgroundImage);
        } else {
            linearLayout.setBackgroundDrawable(backgroundImage);
        }
    }

    private final SensorEventListener mSensorListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent se) {
            if (! isShakeable)  return;

            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            mAccelLast = mAccelCurrent;
            // This is the magnitude of the acceleration vector. At rest it is about GRAVITY_EARTH
            // (about 9.81), so delta measures the change from the previous reading.
            mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
            float delta = mAccelCurrent - mAccelLast;
            // mAccel keeps 90% of its old value and adds the new change. A single jump of 6 m/s²
            // gives 6, then decays to 5.4 and 4.86 if nothing else changes, so only sharp jerks
            // cross the threshold of 5.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter

            // At most one hit every 250 ms of wall-clock time, so a single shake that crosses the
            // threshold on several events in a row plays only once.
            if (mAccel > 5 &&  (System.currentTimeMillis() > lastCheckedTime + 250)) {

                if (instrumentsToPlay.get(0) != null) {
                    InstrumentPlayer.playSound(getApplicationContext(), instrumentsToPlay.get(0).GetSoundID());
                    YoYo.with(Techniques.Pulse)
                            .duration(500)
                            .playOn(instrumentImages[0]);
                    if (isRecording) {
                        // Calculate time since recording started
                        float playedTimeInSeconds = (System.nanoTime() - recordStartTime) / 1000000000.0f;
                        recordTrack.track.add(new SingleSound(playedTimeInSeconds, instrumentsToPlay.get(0).GetSoundID()));
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(),getString(R.string.shakeException),Toast.LENGTH_LONG).show();
                }
                // The debounce window restarts only after a shake has been handled, not on every
                // sensor event.
                lastCheckedTime = System.currentTimeMillis();
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
