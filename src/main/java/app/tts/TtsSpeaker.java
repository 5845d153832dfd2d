/*
 * Reads incoming messages aloud through the platform TextToSpeech engine, but only while a
 * Bluetooth, wired or USB output is present or the phone-speaker preference is on. speak() filters
 * repeats and long text, picks the first usable output device, requests audio focus and may route
 * audio over Bluetooth SCO or the speakerphone. speakMessage() then queues two seconds of silence
 * followed by the text, prefixed with the sender's name. The utterance listener raises the music
 * volume during speech when preferred and restores it afterwards, releases focus and runs
 * afterSpeech. Preferences are read on each call, so changes take effect without rebuilding the
 * object.
 */
package app.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.dranodex.reply.R;
import com.dranodex.reply.ReplyApp;
import com.dranodex.reply.ReplyNotifier;

import java.util.Locale;

public class TtsSpeaker implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Set true by the init callback once the engine reports success; until then speak() drops
     * every request and stop() does nothing. It is not reset when the engine is rebuilt after a
     * failed silence.
     */
    public boolean ttsReady = false;
    /**
     * Static and overwritten by every constructor call, so the static
     * isBluetoothSpeakerConnected() works only after at least one TtsSpeaker has been created.
     */
    static AudioManager audioManager;
    Context context;
    TextToSpeech tts;
    /**
     * Time of the last queued message in epoch milliseconds; together with lastSender it decides
     * whether the sender's name is read again.
     */
    private long lastSpeakTime = 0;
    /**
     * Static, so the same-sender and repeat checks are shared by all instances.
     */
    private static String lastSender = "";
    /**
     * Last text handed to speakMessage, after speak()'s 1000-character cut; speak() discards a new
     * text equal to it. Messages skipped for lack of an output device are not recorded here.
     */
    private static String lastMessage = "";
    /**
     * STREAM_MUSIC volume sampled by speak() while the engine is idle; the listener restores it
     * after any utterance whose volume it raised.
     */
    private int savedVolume;
    /**
     * Whether the current output device has already been announced. The first request after a
     * device appears only announces the connection and drops its own message, so speech starts
     * with the next request.
     */
    private boolean outputAnnounced;
    private final SharedPreferences prefs;
    /**
     * Run once on the main thread when the next text utterance is done (ResponseActivity starts
     * listening then); stop() drops it.
     */
    public Runnable afterSpeech;

    /**
     * Matches the broadcast sent when output is about to fall back to the built-in speaker, for
     * example when a headset is unplugged; it is registered in the constructor.
     */
    private IntentFilter noisyFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
    /**
     * Stops speech on that broadcast so a message does not carry on through the phone's own
     * speaker.
     */
    private class NoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                ReplyApp.log("Reply/TTS", "Received ACTION_AUDIO_BECOMING_NOISY..");
                stop();
            }
        }
    }
    private NoisyReceiver noisyReceiver = new NoisyReceiver();
    /**
     * Set only when onStart actually raised the volume, so onDone and onError restore savedVolume
     * only after a change they made.
     */
    private boolean volumeMaximized = false;

    /**
     * Attached to the engine by the init callback on success. Each message produces two
     * utterances, "SILENCE" and the text, so the volume is raised and restored once for each of
     * them.
     */
    private UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            // Fires for the silence as well as the text, so the volume goes up from the start of
            // the silence; savedVolume must already hold the level that speak() sampled.
            ReplyApp.log("Reply/TTS", "Speaking onStart: " + utteranceId);
            if (prefs.getBoolean("pref_maximum_volume", false)) {
                // Playing music keeps its level; the volume is left alone.
                if (!audioManager.isMusicActive()) {
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    ReplyApp.log("Reply/TTS","Stream volume was " + savedVolume + ". Setting to maxVolume=" + maxVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                    volumeMaximized = true;
                } else {
                    ReplyApp.log("Reply/TTS", "Music is active. Skipped volume change");
                }
            } else {
                ReplyApp.log("Reply/TTS", "pref_maximum_volume is FALSE");
            }
        }

        @Override
        public void onDone(String utteranceId) {
            ReplyApp.log("Reply/TTS", "Speaking onDone: " + utteranceId);
            if (prefs.getBoolean("pref_maximum_volume", false)) {
                if (volumeMaximized) {
                    ReplyApp.log("Reply/TTS", "Returning volume to saved value: " + savedVolume);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    volumeMaximized = false;
                } else {
                    ReplyApp.log("Reply/TTS", "mVolumeWasMaximized false. Skipped volume change");
                }
            } else {
                ReplyApp.log("Reply/TTS", "pref_maximum_volume is FALSE");
            }

            // Only the text utterance ends a message. When the silence finishes, focus and routing
            // must stay in place for the text that follows it.
            if (! utteranceId.equals("SILENCE")) {
                releaseAudioFocus();
                if (afterSpeech != null) {
                    // Posted to the main looper because this callback may not run on the main
                    // thread; the field is cleared right after so the action runs only once.
                    new Handler(Looper.getMainLooper()).post(afterSpeech);
                    afterSpeech = null;
                }
            }
        }

        @Override
        public void onError(String utteranceId) {
            ReplyApp.log("Reply/TTS", "Speaking onError: " + utteranceId);
            // Unlike onDone, this restores the volume without checking the preference, and focus
            // is released on the failure of either utterance, the silence included.
            if (volumeMaximized) {
                ReplyApp.log("Reply/TTS", "Returning volume to saved value: " + savedVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                volumeMaximized = false;
            } else {
                ReplyApp.log("Reply/TTS", "mVolumeWasMaximized false. Skipped volume change");
            }
            releaseAudioFocus();
        }
    };

    /**
     * audioManager and prefs are set before initTts because the init callback and the utterance
     * listener read them; the receiver is registered last.
     */
    public TtsSpeaker(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        initTts();
        this.context.registerReceiver(noisyReceiver,noisyFilter);
    }

    /**
     * Builds the spoken text and queues it behind a two-second silence. The same-sender test reads
     * the previous lastSender and lastSpeakTime, so it has to run before they are overwritten.
     * Example: a message from the same sender 30 s after the last one is read without the name,
     * while one after 70 s repeats the name.
     */
    private void speakMessage(String sender, String rawText) {
        String outputText;
        boolean previousSender = ((System.currentTimeMillis() - this.lastSpeakTime) < 60000) && (lastSender.equals(sender));

        lastSender = sender;
        lastMessage = rawText;
        this.lastSpeakTime = System.currentTimeMillis();

        if (previousSender) {
            outputText = prepareText(rawText);
        } else {
            // A sender containing '+' is treated as a number: emoji are stripped, '+' and every
            // digit are removed and the fixed emoji prefix is added, so "Shop +12" becomes the
            // prefix followed by "Shop ".
            if (sender.contains("+")) {
                String pureNumber = "\uD83D\uDCF1" + stripEmoji(sender).replaceAll("\\+|\\d", "");
                ReplyApp.log("Reply/TTS", "Replaced sender: " + pureNumber);
                sender = pureNumber;
            } else {
                ReplyApp.log("Reply/TTS", "Sender does not contain +");
                sender = stripEmoji(sender);
            }
            outputText = sender + " ... " + prepareText(rawText);
        }

        ReplyApp.log("Reply/TTS", "QUEUE_ADD: " + outputText);
        // Every message is preceded by two seconds of silence.
        final int lSil = tts.playSilentUtterance(2 * 1000, TextToSpeech.QUEUE_ADD, "SILENCE");
        // The id "SILENCE" must match the check in onDone, which keeps focus when the silence
        // ends.
        if (lSil == TextToSpeech.SUCCESS) {
            ReplyApp.log("Reply/TTS", "Added SILENCE to queue successfully.");
            // The text serves as its own utterance id. If it cannot be queued, no completion
            // callback will release focus for it, so that is done here.
            final int lTTS = tts.speak(outputText, TextToSpeech.QUEUE_ADD, null, outputText);
            if (lTTS == TextToSpeech.SUCCESS) {
                ReplyApp.log("Reply/TTS", "Added TEXT to queue successfully.");
            } else {
                ReplyApp.log("Reply/TTS", "FAILED to add TEXT to queue! Error " + Integer.toString(lTTS));
                releaseAudioFocus();
            }
        } else {
            ReplyApp.log("Reply/TTS", "FAILED to add SILENCE to queue! Error " + Integer.toString(lSil));
            // A failed silence is treated as a broken engine. It is shut down and a new engine is
            // created, and this thread blocks for 10 s while it initializes asynchronously before
            // speaking on it.
            tts.shutdown();
            initTts();
            try {
                ReplyApp.log("Reply/TTS", "Sleeping for 10 seconds to wait TTS init..");
                Thread.sleep(10 * 1000);
                final int lTTS = tts.speak(outputText, TextToSpeech.QUEUE_ADD, null, outputText);
                if (lTTS == TextToSpeech.SUCCESS) {
                    ReplyApp.log("Reply/TTS", "Added TEXT to queue successfully.");
                } else {
                    ReplyApp.log("Reply/TTS", "FAILED to add TEXT to queue! Error " + Integer.toString(lTTS));
                    releaseAudioFocus();
                }
            } catch (InterruptedException e) {
                ReplyApp.log("Reply/TTS", "Failed to sleep: " + e.toString());
            }
        }
    }

    /**
     * Creates a new engine and stores it in tts at once. The engine initializes asynchronously and
     * is configured in onInit, so it is not ready when this returns.
     */
    private void initTts() {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    ttsReady = true;
                    // Uses the device's default language with the country dropped, but only when
                    // the engine answers exactly LANG_AVAILABLE; any other answer falls back to US
                    // English.
                    if (tts.isLanguageAvailable(new Locale(Locale.getDefault().getLanguage())) == TextToSpeech.LANG_AVAILABLE) {
                        tts.setLanguage(new Locale(Locale.getDefault().getLanguage()));
                    } else {
                        tts.setLanguage(Locale.US);
                    }
                    // Pitch a little lower and rate a little faster than the 1.0 defaults.
                    tts.setPitch(0.9f);
                    tts.setSpeechRate(1.1f);

                    tts.setOnUtteranceProgressListener(progressListener);

                    ReplyApp.log("Reply/TTS", "is ready.");
                } else if (status == TextToSpeech.ERROR) {
                    ReplyApp.log("Reply/TTS", "Failed to init TTS");
                    Toast.makeText(context, "Failed to init TTS.. Restart your phone please!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns true when any Bluetooth, wired or USB output exists that does not look like a watch,
     * meaning its product name is not the phone's own model and does not contain "atch". A
     * Bluetooth device named "My Watch" is skipped, and other types such as the built-in speaker
     * never count.
     */
    public static boolean isBluetoothSpeakerConnected() {
        boolean connected = false;
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        ReplyApp.log("Reply/TTS", "Looking for a bluetooth speaker..");
        for (AudioDeviceInfo device : devices) {
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                    || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET
                    || device.getType() == AudioDeviceInfo.TYPE_USB_DEVICE) {
                ReplyApp.log("Reply/TTS", "Found: " + device.getProductName() + ", type " + device.getType() + ", toString " + device.toString());
                if (device.getProductName().equals(Build.MODEL)) {
                    ReplyApp.log("Reply/TTS", "\u231A device.getProductName().equals(Build.MODEL)! It looks like a watch! Skipping..");
                } else {
                    if (device.getProductName().toString().contains("atch")) {
                        ReplyApp.log("Reply/TTS", "\u231A It looks like a watch! Skipping..");
                    } else {
                        connected = true;
                    }
                }
            } else {
                ReplyApp.log("Reply/TTS", "Invalid device: " + device.getProductName());
            }
        }
        return connected;
    }

    /**
     * Returns the text unchanged when pref_emoji is on or the text is at most two characters long.
     * Otherwise it removes every character outside the letter, mark, number, punctuation,
     * separator, format, surrogate and whitespace classes, which drops symbols such as most emoji.
     * If that leaves two characters or fewer, the first two chars of the input are returned
     * instead, so a name made only of symbols is not reduced to nothing.
     */
    private String stripEmoji(String v) {
        String sRet;

        if (this.prefs.getBoolean("pref_emoji", false) == true || v.length() <= 2) {
            sRet = v;
        } else {
            sRet = v.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", "");
            if (sRet.length() <= 2) {
                sRet = v.substring(0, 2);
            }
            ReplyApp.log("Reply/TTS", "Replacing emoji. Output: " + sRet);
        }
        return sRet;
    }

    /**
     * Shortens a message for speech; a null input returns null. Everything from the first "http"
     * onward becomes " ... link", and then the same is done for "www", so "meet at 5 http rest"
     * becomes "meet at 5 ... link". Symbols are stripped afterwards, and text longer than 510
     * characters is cut to 500.
     */
    private String prepareText(String input) {
        String output;
        ReplyApp.log("Reply/TTS", "prepare");

        if (input != null) {
            String intermediate;
            try {
                // A limit of 2 splits only at the first match; "http" contains no regex
                // metacharacters, so it matches literally.
                String[] fields = input.split("http", 2);
                if (fields.length == 2) {
                    ReplyApp.log("Reply/TTS", "Replacing link: " + fields[1].trim());
                    intermediate = fields[0].trim() + " ... link";
                } else {
                    intermediate = input;
                }
            } catch (Exception e) {
                intermediate = input;
            }
            try {
                String[] fields = intermediate.split("www", 2);
                if (fields.length == 2) {
                    ReplyApp.log("Reply/TTS", "Replacing link: " + fields[1].trim());
                    intermediate = fields[0].trim() + " ... link";
                }
            } catch (Exception e) {
            }

            intermediate = stripEmoji(intermediate);

            // A "+7" anywhere marks text that holds a number before a colon. Everything up to the
            // first colon is replaced by the emoji prefix, so "+7 900: hi" becomes the prefix
            // followed by ": hi"; text without a colon is kept as it is.
            if (intermediate.contains("+7")) {
                ReplyApp.log("Reply/TTS", "+7 in message detected. Trying to replace an unknown number:");
                try {
                    String[] fields = intermediate.split(":", 2);
                    if (fields.length == 2) {
                        intermediate = "\uD83D\uDCF1" + ": " + fields[1].trim();
                    } else {
                        ReplyApp.log("Reply/TTS", "FAILED to split sender:message. fields.length = " + Integer.toString(fields.length));
                    }
                    ReplyApp.log("Reply/TTS", intermediate);
                } catch (Exception e) {
                    ReplyApp.log("Reply/TTS", "Caught exception!");
                }
            }

            // Text is cut to 500 only when it is over 510 characters, so lengths from 501 to 510
            // are kept whole.
            if (intermediate.length() > 510) {
                output = intermediate.substring(0, 500);
            } else {
                output = intermediate;
            }
        } else {
            ReplyApp.log("Reply/TTS", "input is NULL");
            output = input;
        }
        return output;
    }

    /**
     * When no music is playing and pref_radio is on, turns on Bluetooth SCO and switches to
     * communication mode so speech goes over the SCO link; releaseAudioFocus undoes this.
     */
    void interruptRadio() {
        if (!audioManager.isMusicActive()) {
            if (this.prefs.getBoolean("pref_radio", false)) {
                ReplyApp.log("Reply/TTS", "interruptRadio");
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                ReplyApp.log("Reply/TTS", "pref_radio is FALSE");
            }
        } else {
            ReplyApp.log("Reply/TTS", "isBluetoothScoOn. Skipping interruptRadio");
        }
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    /**
     * Gives up focus and undoes the routing for pref_radio and pref_speaker, judged by the
     * preferences as they are now. It runs when the text finishes or fails, when queuing fails,
     * when focus is refused and from stop().
     */
    public void releaseAudioFocus() {
        audioManager.abandonAudioFocus(this);
        ReplyApp.log("Reply/TTS", "abandonAudioFocus");

        if (this.prefs.getBoolean("pref_radio", false)) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            ReplyApp.log("Reply/TTS", "AudioManager.MODE_NORMAL");
        }
        if (this.prefs.getBoolean("pref_speaker", false)) {
            ReplyApp.log("Reply/TTS", "Switching speakerphone OFF..");
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * Public entry point. Text over 1000 characters keeps its first 1000, and a text equal to the
     * last one queued is dropped unless it contains the test message. Once the engine is ready it
     * looks for an output device, then either announces a newly found device or, if the device was
     * already announced, requests focus and speaks.
     */
    public void speak(String sender, String rawText) {
        if (rawText.length() > 1000) {
            ReplyApp.log("Reply/TTS", "Text length > 5000. Speaking the first 1000 letters!");
            rawText = rawText.substring(0, 1000);
        }
        if (lastMessage.equals(rawText) && !rawText.contains(context.getString(R.string.tts_test_message))) {
            ReplyApp.log("Reply/TTS", "The same text. Discarding..");
        } else {
            if (this.ttsReady) {
                // By default other audio may duck under the speech; with pref_pause a plain
                // transient request is made instead, so other players pause.
                int focus = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
                if (prefs.getBoolean("pref_pause", false)) {
                    focus = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
                    ReplyApp.log("Reply/TTS", "AUDIOFOCUS_GAIN_TRANSIENT due to pref to PAUSE");
                }

                if (audioManager == null) return;

                // The volume is sampled only while the engine is idle, because during speech the
                // stream may already be at the maximum set by onStart, and saving that would leave
                // it there.
                if (!tts.isSpeaking()) {
                    this.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    ReplyApp.log("Reply/TTS", "Init mVolume = " + this.savedVolume);
                } else {
                    ReplyApp.log("Reply/TTS", "Skipped mVolume init because mTTS.isSpeaking");
                }

                ReplyApp.log("Reply/TTS", "Stream volume = " + this.savedVolume);

                ReplyApp.log("Reply/TTS", "Received a request to speak. Looking for a headset..");
                boolean deviceFound = false;

                // This first pass only logs the devices; the choice is made by the second loop.
                AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                for (AudioDeviceInfo device : devices) {
                    ReplyApp.log("Reply/TTS", "Device ProductName " + device.getProductName() + " Type " + device.getType() + " Address " + device.getAddress() + " Id " + device.getId() + " isSink " + device.isSink() + " isSource " + device.isSource());
                    if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                            || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                            || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                            || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                            || device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET
                            || device.getType() == AudioDeviceInfo.TYPE_USB_DEVICE
                            || this.prefs.getBoolean("pref_speaker", false)) {
                        ReplyApp.log("Reply/TTS", "Bluetooth device: " + device.getProductName() + ", type " + device.getType());
                        if (device.getProductName().equals(Build.MODEL)) {
                            ReplyApp.log("Reply/TTS", "\u231A device.getProductName().equals(Build.MODEL)! It looks like a watch! Skipping..");
                        }
                        if (device.getProductName().toString().contains("atch")) {
                            ReplyApp.log("Reply/TTS", "\u231A It looks like a watch! Skipping..");
                        }
                    }
                }

                for (AudioDeviceInfo device : devices) {
                    ReplyApp.log("Reply/TTS", "Device getProductName " + device.getProductName() + " getType " + device.getType());
                    // With pref_speaker on, every device qualifies and the watch checks are
                    // skipped, so the first listed device is taken.
                    if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                            || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                            || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                            || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                            || device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET
                            || device.getType() == AudioDeviceInfo.TYPE_USB_DEVICE
                            || this.prefs.getBoolean("pref_speaker", false)) {
                        if (this.prefs.getBoolean("pref_speaker", false)) {
                            ReplyApp.log("Reply/TTS", "User enabled phone speaker in settings!");
                        } else {
                            // Devices named like the phone's model or containing "atch" are
                            // treated as watches, and the loop moves on to the next device.
                            if (device.getProductName().equals(Build.MODEL)) {
                                ReplyApp.log("Reply/TTS", "\u231A device.getProductName().equals(Build.MODEL)! It looks like a watch! Skipping..");
                                continue;
                            }
                            if (device.getProductName().toString().contains("atch")) {
                                ReplyApp.log("Reply/TTS", "\u231A It looks like a watch! Skipping..");
                                continue;
                            }
                        }
                        ReplyApp.log("Reply/TTS", "First valid device found! Reading to HEADSET..");

                        deviceFound = true;

                        // Speech happens only once an earlier call has announced the device; see
                        // outputAnnounced.
                        if (this.outputAnnounced) {
                            if (!this.prefs.getBoolean("pref_speaker", false)) {
                                // SCO routing is skipped when the speakerphone is used, since both
                                // change the audio mode.
                                interruptRadio();
                            }
                            ReplyApp.log("Reply/TTS", "Requesting AUDIOFOCUS..");

                            if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, focus) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                if (this.prefs.getBoolean("pref_speaker", false)) {
                                    ReplyApp.log("Reply/TTS", "pref_speaker is ENABLED. setSpeakerphoneOn");
                                    audioManager.setMode(AudioManager.MODE_NORMAL);
                                    audioManager.setSpeakerphoneOn(true);
                                }
                                ReplyApp.log("Reply/TTS", "Audio focus granted. SPEAKING: " + rawText);
                                speakMessage(sender, rawText);
                            } else {
                                // pref_overlay_calls speaks even when focus is refused, for
                                // example while another app holds it.
                                if (this.prefs.getBoolean("pref_overlay_calls", false)) {
                                    ReplyApp.log("Reply/TTS", "Audio focus failed. SPEAKING: " + rawText);
                                    speakMessage(sender, rawText);
                                } else {
                                    ReplyApp.log("Reply/TTS", "Audio focus failed. pref_overlay_calls is FALSE - NO SPEAK!");
                                    // Nothing is spoken, so the routing interruptRadio set up is undone now.
                                    releaseAudioFocus();
                                }
                            }
                        } else {
                            ReplyApp.log("Reply/TTS", "Keeping silence due to recently connected speaker");
                        }

                        // Stops at the first usable device, so each call speaks at most once.
                        break;
                    }
                }
                if (deviceFound) {
                    // Do not push a notification a second time
                    if (!this.outputAnnounced) {
                        this.outputAnnounced = true;
                        ReplyNotifier.askToSpeak();
                        // The connection notice is queued directly with no focus request; it also
                        // becomes lastSender and lastMessage.
                        speakMessage(context.getString(R.string.tts_test_sender), context.getString(R.string.tts_connected));
                        ReplyApp.log("Reply/TTS", "Audio output detected. Pushed notification with prompt");
                    }
                } else {
                    // With no usable output the flag is cleared, so the next device that appears
                    // is announced again.
                    this.outputAnnounced = false;
                }
            } else {
                ReplyApp.log("Reply/TTS", "TTS is not ready!");
            }
        }
    }

    /**
     * afterSpeech is cleared first so no later completion runs the pending action; everything else
     * is skipped while the engine is not ready.
     */
    public void stop() {
        afterSpeech = null;
        if (this.ttsReady) {
            ReplyApp.log("Reply/TTS", "Stopping..");
            releaseAudioFocus();
            tts.stop();
            if (this.prefs.getBoolean("pref_speaker", false)) {
                ReplyApp.log("Reply/TTS", "Switching speakerphone OFF..");
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(false);
            }
        }
    }

    /**
     * Only logs; losing focus neither pauses nor stops the speech.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                ReplyApp.log("Reply/TTS", " onAudioFocusChange: AUDIOFOCUS_GAIN");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                ReplyApp.log("Reply/TTS", " onAudioFocusChange: AUDIOFOCUS_LOSS");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                ReplyApp.log("Reply/TTS", " onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                ReplyApp.log("Reply/TTS", " onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            default:
                break;
        }
    }

}
