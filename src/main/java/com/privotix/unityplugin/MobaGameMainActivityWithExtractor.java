/*
 * Prepares game resources on first launch and then hands off to LoadDexFromAPK. onCreate inspects
 * flag files and key files, deletes stale flags, and then takes one of four routes: start at once,
 * copy assets, copy assets and unpack libResources.so on a worker thread, or extract Resources.dat
 * with Z7Extractor. While work runs, a splash fade-in and fade-out plays, followed by a progress
 * screen whose 100 ms loop on mHandler moves a ClipDrawable toward mTargetPercent.
 * SetExtractTotalCount and SetExtractorProgress update the counters, and SetExtractorFinished
 * leads to OnExtractorFinished. OnExtractorFinished writes the flags on the UI thread and sets the
 * target to 100, so the loop can call CheckNextLoadStep. State is shared through instance fields
 * and through flags inherited from MobaGameMainActivity.
 */
package com.privotix.unityplugin;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltara.sdk.SDKReportClient;
import com.weltara.sdk.Utile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Implements Animation.AnimationListener so the ends of both splash fade animations are reported
 * to onAnimationEnd.
 */
public class MobaGameMainActivityWithExtractor 
	extends MobaGameMainActivity
	implements
	Animation.AnimationListener{
	
	/**
	 * Passed as the last argument of SDKReportClient.Init in onCreate; this class's own Log calls
	 * use a different tag.
	 */
	private static String mUnityLogTAG = "JavaClass2";
	
	/**
	 * Archive name checked through FileUtile.IsFileExist and handed to Z7Extractor.StartExtract;
	 * whether it exists decides between the copy route and the extraction route in onCreate.
	 */
	public static String Z7RESOURCE_NAME = "Resources.dat";
	/**
	 * Static, so it holds for every instance; while true, dispatchKeyEvent consumes BACK key
	 * events.
	 */
	public  static boolean mDisableBackButton = true;

	/**
	 * Loaded in ShowSplashScreen; onAnimationEnd tells the two animations apart by reference, so
	 * these must be the same objects that were started on mViewSlpash.
	 */
	private Animation mAnimationFadeIn = null;
	private Animation mAnimationFadeOut = null;
	private View mViewSlpash = null;
	/**
	 * Cycles through 0 to 5 in the progress loop, wrapping when it reaches 6.
	 */
	private int mImageIndex = 0;
	/**
	 * Drawable of the progress_bar image; a ClipDrawable level runs from 0 to 10000, so
	 * mCurrentProgress maps directly onto it.
	 */
	private ClipDrawable mProgressBar = null;
	/**
	 * Current fill in drawable level units; 100 units make one displayed percent.
	 */
	private int mCurrentProgress = 0;
	private TextView mProgressBarLabel = null;
	/**
	 * Percentage the bar creeps toward. SetExtractorProgress caps it at 99, and only
	 * OnExtractorFinished sets 100, which is what lets the loop finish.
	 */
	private int mTargetPercent = 0;
	/**
	 * Set when the loop hands off to CheckNextLoadStep, so that hand-off happens only once per
	 * loop.
	 */
	private boolean mIsPercentChecked = false;
	/**
	 * When true, the end of the splash (or a disabled splash) opens the progress screen instead of
	 * calling CheckNextLoadStep; it is cleared as soon as that screen is opened.
	 */
	private boolean mNeedExtratDataAndShowLoadingAnimation = false;
	/**
	 * True from the start of a copy or extraction until OnExtractorFinished's UI runnable runs;
	 * SetExtractorFinished, OnExtractorFinished and CheckNeedReExtractResources return early based
	 * on it.
	 */
	private boolean mIsExtracting = false;
	
    /**
     * Set once TryToDeleteUnity4 has started its delete thread and cleared by that thread at the
     * end, so a call in between returns at once.
     */
    private boolean mIsCleaningUnity4 = false;
    /**
     * Flag file whose existence marks a finished extraction. OnExtractorFinished writes one byte
     * to it and __DeleteExtractorFile__ removes it. onCreate sets the path before any check reads
     * it.
     */
    private String mExtratorPath = "";
    /**
     * Written by CopyUnityIL2CPPAssets after realversion.xml is copied; when it is missing,
     * onCreate runs the copy route again.
     */
    private String mExtratorPath_XML = ""; //已经拷贝xml文件.
    /**
     * Reason passed to __DeleteExtractorFile__; it only selects the log message, and the deletion
     * is the same for every value.
     */
    private enum DeleteExtractorType {
        DELETE_EXTRACTOR_TYPE_NO_RealVersion,
        DELETE_EXTRACTOR_TYPE_NO_Any_SOFile,
        DELETE_EXTRACTOR_TYPE_NO_MetaData,
        DELETE_EXTRACTOR_TYPE_Archit_Not_Match,
    }
    
	/**
	 * Handler of the progress loop, created by ShowLoadAnimation. Null means no loop is running;
	 * ShowLoadAnimation, SetExtractorProgress and OnExtractorFinished test this before opening the
	 * progress screen.
	 */
	private Handler mHandler;
	/**
	 * Number of progress reports since the last reset; divided by mAllNeedUnzipCnt it gives the
	 * target percent.
	 */
	protected int mCurrentUnZipCnt = 0;
	/**
	 * Total set by SetExtractTotalCount; it is the divisor in SetExtractorProgress.
	 */
	protected int mAllNeedUnzipCnt = 0;
	/**
	 * Progress tick, reposted every 100 ms on mHandler. Each tick adds 25 level units, 100 more
	 * while the shown percent has not passed mTargetPercent, and a further 100 and 500 once the
	 * target is 100. With target 0, the first tick ends at 125, after which the shown 1% exceeds
	 * the target and only 25 per tick is added. With target 100, each tick adds 725, so an empty
	 * bar fills in about 14 ticks.
	 */
	private Runnable mRunnable = new Runnable(){
		@Override public void run() {
			// An error screen is up: return without reposting, which ends the loop.
			if(true == m_bIsNoSpaceErrorShown){
				return;
			}
			mImageIndex++;
			mCurrentProgress += 25;
			if (mImageIndex == 6) {
				mImageIndex = 0;
			}
			// The level is set before the extra increments below, so those show only on the next
			// tick.
			mProgressBar.setLevel(mCurrentProgress);
			// Normalised to the range 0 to 1 and capped, so the label never shows more than 100%
			// even though mCurrentProgress keeps growing past 10000.
			float normalizeLevel = (mCurrentProgress * 1.0f / 10000);
			if(normalizeLevel >= 1)
				normalizeLevel = 1;
		
			// Example: level 4560 gives 0.456, which shows as 45%.
			int percent = (int)(normalizeLevel * 100);
			// Catch-up step: the bar moves faster while it is at or behind the target.
			if(percent <= mTargetPercent){
				mCurrentProgress += 100;
				if(mTargetPercent == 100)
					mCurrentProgress += 100;
			}
			mProgressBarLabel.setText(percent + "%");
			int Xpos = (int) (mScreenWidth * normalizeLevel * mDensity) - (int)(25 * mDensity);
			if (Xpos <= 0)
				Xpos = 0;
			if (Xpos >= (mWidthPixels - (int)(50 * mDensity)))
				Xpos = mWidthPixels -  (int)(50 * mDensity);
			if(Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "mCurrentProgress = " + mCurrentProgress + "  mIsPercentChecked= " + mIsPercentChecked + "  mTargetPercent = " + mTargetPercent); 
			// Once extraction has reported completion, the bar is pushed toward full quickly.
			if(mTargetPercent >= 100){
				mCurrentProgress += 500;
			}
			// Finishes only when the bar is full, the target has reached 100, no hand-off has
			// happened yet and the inherited mNeedWaitPercentFinished is still set. Both flags are
			// cleared before the post, so a later tick cannot hand off a second time.
			if (mCurrentProgress >= 10000 && !mIsPercentChecked && mTargetPercent >= 100 && true == mNeedWaitPercentFinished) {
				mIsPercentChecked = true;
				mNeedWaitPercentFinished = false;
				// mHandler is cleared on the UI thread to mark the loop as stopped, so
				// ShowLoadAnimation may start a new one.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mHandler = null;
						CheckNextLoadStep("mTargetPercent>=100");
					}
				});
			} else if (mHandler != null) {
				mHandler.postDelayed(mRunnable, 100);
			}
		}
	};

	/**
	 * Chains the splash: the end of fade-in starts fade-out, and the end of fade-out clears
	 * mNeedWaitSplashFinished and then either opens the progress screen or moves on to the next
	 * load step.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		
		// ShowSplashScreen returns before starting any animation when the layout has no splash
		// view.
		if (mViewSlpash == null) {
			if(Utile.isDebug()) Log.d("MobaGameMainActivity", "onAnimationEnd, mViewSlpash is null");
			return;
		}
		if (animation == mAnimationFadeIn) {
			mViewSlpash.startAnimation(mAnimationFadeOut);
		} else if (animation == mAnimationFadeOut) {
			// The splash screen is done; either show the extract progress or go on loading.
			mNeedWaitSplashFinished = false;
			// The flag is cleared after ShowLoadAnimation, so a further splash end goes to
			// CheckNextLoadStep instead of reopening the progress screen.
			if (true == mNeedExtratDataAndShowLoadingAnimation) {
				if(Utile.isDebug()) Log.d("MobaGameMainActivity", "onAnimationEnd, Wait extract");
				mViewSlpash.setVisibility(View.INVISIBLE);
				ShowLoadAnimation("onAnimationEnd");
				mNeedExtratDataAndShowLoadingAnimation = false;
			} else {
				if(Utile.isDebug()) Log.d("MobaGameMainActivity", "onAnimationEnd, Go to next step");
				CheckNextLoadStep("onAnimationEnd");
				mViewSlpash.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Sets up reporting, probes for the IL2CPP library and repairs or removes stale flag files. It
	 * then starts at once, copies assets synchronously, copies and unpacks libResources.so on a
	 * worker thread, or extracts Resources.dat. The worker-thread route returns early and reaches
	 * LoadDexFromAPK only through OnExtractorFinished. The extraction route calls LoadDexFromAPK
	 * here and again from OnExtractorFinished.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Entry report, sent before SDKReportClient.Init has run.
		HashMap<String, String>  lHashMap = new HashMap<String, String>();
		lHashMap.put("className", MobaGameMainActivityWithExtractor.class.toString());
		lHashMap.put("methodName", "onCreate");
		lHashMap.put("rank", "className,methodName");

		int CPPVersion = 0;
		SDKReportClient.MUFSend("Java", lHashMap);

		// A failure to open version.xml or to initialise reporting is only printed, and startup
		// continues.
		try{
			SDKReportClient.Init(this.getSharedPreferences("LaunchLog", Context.MODE_PRIVATE), this.getResources().getAssets().open("version/android/version.xml"), mUnityLogTAG);
			SDKReportClient.SendLog("Enter Application");
		}
		catch(Throwable e){
			e.printStackTrace();
		}

		if(Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity","MobaGameMainActivityWithExtractor created");

		mNeedWaitSplashFinished = true;
		mNeedExtratDataAndShowLoadingAnimation = false;
		mIsExtracting = false;
		// If the library fails to load or the native version call fails, CPPVersion stays 0 and
		// the error is reported; the value is used only for logging.
		try {
			System.loadLibrary("il2cpp");
			CPPVersion = DeviceEnvironment.NativeGetIL2CPPVersion();
		} catch (Throwable e) {
			if (Utile.isDebug()) Utile.LogError("MobaGameMainActivity", "onCreate, This is MONO version");
			SDKReportClient.SendError("JavaActivity LoadIL2CPP Error:" + e.toString());
			CPPVersion = 0;
		}
		if (Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "onCreate, DeviceEnvironment.NativeGetIL2CPPVersion: " + CPPVersion);
		try {
			boolean canStartUnityIL2CPP = false;
			// Both wait flags start cleared; only the copy and extraction routes below set them
			// again.
			mNeedWaitExtrat = false;
			mNeedWaitPercentFinished = false;
			// Environment and asset manager are set up before any DeviceEnvironment path or
			// FileUtile lookup below.
			ActivityInstanceManager.SetupEnvironment(this);
			FileUtile.SetAssetManager(this.getAssets());
			
			// Flag paths are computed before the checks that read them.
			mExtratorPath = DeviceEnvironment.GetPersistentAssetsDataPath() + "_extractor_2019_";
            mExtratorPath_XML = DeviceEnvironment.GetPersistentAssetsDataPath() + "_Copy_XML_V1_";
			// Order matters. CheckNeedDeleteExtractorFlag first promotes any ".new" liblogic.bytes
			// and metadata files, so CheckIsFileDeleteed judges the promoted files. Either check
			// may delete both flags, and the branch below reads those flags.
			CreateAssetsFolders();
			CheckNeedDeleteExtractorFlag();
	        CheckIsFileDeleteed();
            // The cleanup work runs on its own thread, so it does not delay startup.
            TryToDeleteUnity4();
			// No Resources.dat among the assets: copy route.
			if(!FileUtile.IsFileExist(Z7RESOURCE_NAME)) {
			    SDKReportClient.SendError(Z7RESOURCE_NAME + "NOT EXIST");
                String documentsDirectory = DeviceEnvironment.GetPersistentAssetsDataPath();
                File realVersionXMLFile = new File(documentsDirectory + "version/android/realversion.xml");
                File realVersionCopyFlagFile = new File(mExtratorPath_XML);
                File libResourcesDirectory = DynamicSOLoader.GetLibFile(this, "libResources.so");
                // The copy is skipped only when realversion.xml and the XML-copy flag are present
                // and, with libResources.so, the extractor flag that the end of its unpack writes;
                // any one missing forces a full copy.
                if(!realVersionXMLFile.exists() || !realVersionCopyFlagFile.exists()
                        || (libResourcesDirectory != null && !new File(mExtratorPath).exists())) {
                    if(Utile.isDebug()) Log.e("MobaGameMainActivity", "Don't have xml, copy");

                    // libResources.so was found: asynchronous route. The splash and progress flags
                    // are set exactly as for extraction, so the progress screen waits for
                    // OnExtractorFinished.
                    if (libResourcesDirectory != null) {

                        mNeedWaitSplashFinished = true;
                        mNeedWaitExtrat= true;
                        mNeedExtratDataAndShowLoadingAnimation = true;
                        mIsExtracting = true;
                        mTargetPercent = 0;
                        mIsPercentChecked = false;
                        mNeedWaitPercentFinished = true;
                        ShowSplashScreen("onCreate-libResources.so");

                        try {
                            // The worker waits 500 ms at background priority before copying. On
                            // success it clears the wait flags and calls SetExtractorFinished,
                            // which unpacks libResources.so and ends in OnExtractorFinished. On
                            // failure it shows the no-space error.
                            new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    try {
                                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                    } catch (Throwable throwable) {

                                    }

                                    try {
                                        Thread.sleep(500);
                                    } catch (Exception e) { }

                                    if (CopyUnityIL2CPPAssets("onCreate-run")) {
                                        mNeedWaitExtrat = false;
                                        mNeedWaitSplashFinished = false;
                                        SetExtractorFinished();
                                    } else {
                                        ShowNoSpaceError();
                                    }
                                }
                            }).start();
                        } catch (Exception e) {
                            Log.e("MobaGameMainActivity", "onCreate, Exception22: " + e.toString());
                        }

                        // Returns before canStartUnityIL2CPP is read; LoadDexFromAPK comes later
                        // from OnExtractorFinished.
                        return;
                    }

                    // Without libResources.so, the copy runs on the UI thread. A failed copy shows
                    // the no-space error, and the code still goes on to set canStartUnityIL2CPP.
                    if (CopyUnityIL2CPPAssets("onCreate")) {
                        long startCopyTime = System.currentTimeMillis();
                        DynamicSOLoader.CopyUnityIL2CPPLibResources(this);
                        Log.d("MobaGameMainActivity", "onCreate, CopyUnityIL2CPPLibResources, elapsed time: " + (System.currentTimeMillis() - startCopyTime) + " milliseconds");
                    } else {
                        ShowNoSpaceError();
                    }
                }
				// Reached after the synchronous copy, whether it succeeded or not.
				canStartUnityIL2CPP = true;
			} else {
				// Resources.dat exists: start at once only if the extractor flag shows that an
				// earlier extraction finished. An exception during the check is treated as
				// finished.
				File extract_file = new File(mExtratorPath);
				try {
					if(extract_file.exists()){
						canStartUnityIL2CPP = true;
						if(Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "Don't need unzip Resources, because already did!");
					}
				} catch (Throwable e1) {
					Log.e("MobaGameMainActivity", "onCreate, Exception: " + e1.toString());
					canStartUnityIL2CPP = true;
				}
			}
			if (canStartUnityIL2CPP) {
				mNeedWaitSplashFinished = false;
                RenameUnityData("onCreate-canStartUnity");
                LoadDexFromAPK("onCreate-canStartUnity");
			} else {
				// Resources must be extracted first; the splash screen is shown meanwhile
				mNeedWaitSplashFinished = true;
				// LoadDexFromAPK runs now, while extraction proceeds; OnExtractorFinished calls it
				// again at the end.
				LoadDexFromAPK("onCreate-canNotStartUnity");
				mNeedWaitExtrat= true;
				if(Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "Start unzip Resources.dat");
				SDKReportClient.SendError("Start unzip Resources.dat2");
				mNeedExtratDataAndShowLoadingAnimation = true;
				mIsExtracting = true;
				mTargetPercent = 0;
				mIsPercentChecked = false;
				mNeedWaitPercentFinished = true;
				// The counter is reset before the extractor starts reporting progress.
				mCurrentUnZipCnt = 0;
				ShowSplashScreen("onCreate-canNotStartUnity");
				//Start the unpack resource thread.
				Z7Extractor.StartExtract(new ExtractProgressHandler(Looper.myLooper(), this), Z7RESOURCE_NAME);
			}

		} catch (UnsatisfiedLinkError e) {
			// An UnsatisfiedLinkError from the block above is handled as the Mono build: it is
			// reported, and LoadDexFromAPK runs without starting any further copy or extraction.
			if(Utile.isDebug()) Utile.LogWarn("MobaGameMainActivity", "This is MONO version");
			SDKReportClient.SendError("onCreate 3:" + e.toString());

				// Mono version
            LoadDexFromAPK("onCreate-mono");
		} catch (Throwable e) {
			// Any other failure ends startup in an error dialog showing the exception text.
			String message = e.toString();
			Log.e("MobaGameMainActivity", "onCreate, Throwable: " + message);
			SDKReportClient.SendError("onCreate 2:" + message);
			ShowErrorDialog(message);
		}
	}

	/**
	 * Returns true only when DynamicSOLoader.CheckIfCopyUnityIL2CPPAssets succeeds and
	 * realversion.xml is copied into the persistent assets path; any throwable gives false. A
	 * failure to write the XML-copy flag is reported but does not change the result. info only
	 * tags the log lines.
	 */
	private boolean CopyUnityIL2CPPAssets(String info) {
        if (info == null) info = "";
        try {
            long startCopyTime = System.currentTimeMillis();
            if (!DynamicSOLoader.CheckIfCopyUnityIL2CPPAssets(this, true)) {
                Log.e("MobaGameMainActivity", "CopyUnityIL2CPPAssets, info: " + info + ", Copy comlibs & UnityData failed");
                SDKReportClient.SendError("CopyUnityIL2CPPAssets, info: " + info + ", Copy comlibs & UnityData failed");
                return false;
            }

            Log.d("MobaGameMainActivity", "CopyUnityIL2CPPAssets, info: " + info + ", Copy comlibs & UnityData OK");

            String documentsDirectory = DeviceEnvironment.GetPersistentAssetsDataPath();
            // Copied after the other assets, so a run that stops earlier leaves realversion.xml
            // missing. onCreate then copies again, and CheckNeedDeleteExtractorFlag drops both
            // flags.
            boolean totalCopyOk = Utils.CopyAsset(this.getAssets(), "version/android/realversion.xml", documentsDirectory + "version/android", "realversion.xml");
            if (!totalCopyOk) {
                Log.e("MobaGameMainActivity", "CopyUnityIL2CPPAssets, info: " + info + ", Copy realversion failed");
                SDKReportClient.SendError("CopyUnityIL2CPPAssets, info: " + info + ", Copy realversion failed");
                return false;
            }

            try {
                // The flag is written once: it is created if missing and given a single byte, and
                // an existing flag is left untouched.
                File _extract_copy_xml_ = new File(mExtratorPath_XML);
                if(!_extract_copy_xml_.exists()){
                    _extract_copy_xml_.createNewFile();
                    try (FileOutputStream out = new FileOutputStream(_extract_copy_xml_, true)) {
                        out.write(1);
                        out.flush();
                    }
                }
            } catch (Throwable e1) {
                Log.e("MobaGameMainActivity", "CopyUnityIL2CPPAssets, info: " + info + ", Throwable 1: " + e1.toString());
                SDKReportClient.SendError("CopyUnityIL2CPPAssets, info: " + info + ", Throwable 1: " + e1.toString());
            }

            Log.d("MobaGameMainActivity", "CopyUnityIL2CPPAssets, info: " + info + ", elapsed time: " + (System.currentTimeMillis() - startCopyTime) + " milliseconds");

            return true;
        } catch (Throwable e) {
            Log.e("MobaGameMainActivity", "CopyUnityIL2CPPAssets, info: " + info + ", Throwable: " + e.toString());
            SDKReportClient.SendError("CopyUnityIL2CPPAssets, info: " + info + ", Throwable: " + e.toString());
            return false;
        }
    }

    /**
     * Copies the whole UnityData/ directory of the persistent assets path to UnityData_NEW/ with
     * DirectoryUtil.CopyDirectory, leaving the source in place. Does nothing when UnityData/ is
     * missing or is not a directory. Failures are reported and swallowed, so callers always carry
     * on.
     */
    protected void RenameUnityData(String info) {
        if (info == null) info = "";
        try {
            String documentsDirectory = DeviceEnvironment.GetPersistentAssetsDataPath();
            String dataDirectory = documentsDirectory + "UnityData/";
            File data = new File(dataDirectory);
            if(data.exists() && data.isDirectory()) {
                long startCopyTime = System.currentTimeMillis();
                String newDataDirectory = documentsDirectory + "UnityData_NEW/";
                File newData = new File(newDataDirectory);
                try {
                    long startCopyTime2 = System.currentTimeMillis();
                    DirectoryUtil.CopyDirectory(data, newData);
                    Log.d("MobaGameMainActivity", "RenameUnityData: " + info + ", copy elapsed time: " + (System.currentTimeMillis() - startCopyTime2) + " milliseconds, FROM " + dataDirectory + " TO " + newDataDirectory);
                } catch (Throwable throwable) {
                    Log.e("MobaGameMainActivity", "RenameUnityData: " + info + ", CopyDirectory, Throwable: " + throwable.toString());
                    SDKReportClient.SendError("RenameUnityData, CopyDirectory, Throwable:"+throwable.toString());
                }
                Log.d("MobaGameMainActivity", "RenameUnityData: " + info + ", elapsed time: " + (System.currentTimeMillis() - startCopyTime) + " milliseconds");
            }
        } catch (Throwable e) {
            Log.e("MobaGameMainActivity", "RenameUnityData: " + info + ", Throwable: " + e.toString());
            SDKReportClient.SendError("RenameUnityData 1:" + e.toString());
        }
    }

    /**
     * Promotes "<filename>.new" to "<filename>": the current file is moved to ".tem" and deleted,
     * or deleted directly if the move fails, and then the .new file is renamed onto the name.
     * Example: liblogic.bytes.new replaces liblogic.bytes. Without a .new file nothing changes.
     * Each stage has its own catch, so a failed removal still leads to the final rename.
     */
    protected void RenameFile(String filename) {
        String newfilename = filename + ".new";
        File file = new File(filename);
        File newfile = new File(newfilename);
        if(newfile.exists()) {
            try {
                if(file.exists()) {
                    String tempfilename = filename + ".tem";
                    File tempfile = new File(tempfilename);
                    boolean ok = file.renameTo(tempfile);
                    if(ok) {
                        tempfile.delete();
                    } else {
                        file.delete();
                    }
                }else {
                    if (Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "don't have " + filename);
                }
            } catch (Throwable throwable) {
                if (Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "rename failed:" + throwable.toString());
                SDKReportClient.SendError("RenameFile 1:"+throwable.toString());
            }

            try {
                newfile.renameTo(file);
            } catch (Throwable throwable) {
                if (Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "rename failed2 :" + throwable.toString());
                SDKReportClient.SendError("RenameFile 2:"+throwable.toString());
            }
        } else {
            if (Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "don't have " + newfilename);
        }
    }

    /**
     * If a dragon2017 folder exists under the persistent data path or under the activity's files
     * directory, a background thread deletes both locations after a 500 ms pause.
     */
    protected void TryToDeleteUnity4() {
        if (mIsCleaningUnity4) {
            return;
        }

        boolean shouldBeDeleted = false;

        // The do/while(false) block lets break leave at the first location found.
        do {
            try {
                String assetsDataPath = DeviceEnvironment.GetPersistentDataPath() + "/dragon2017";
                if (new File(assetsDataPath).exists()) {
                    shouldBeDeleted = true;
                    break;
                }
            } catch (Throwable throwable) {
            }

            try {
                String filesPath = ActivityInstanceManager.GetCurrentActivity().getFilesDir().getAbsolutePath() + "/dragon2017";
                if (new File(filesPath).exists()) {
                    shouldBeDeleted = true;
                    break;
                }
            } catch (Throwable throwable) {
            }
        } while (false);

        if (!shouldBeDeleted) {
            return;
        }

        // An error deleting either folder is logged or printed and never prevents the other
        // deletion.
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    } catch (Throwable throwable) {
                    }
                    try {
                        Thread.sleep(500);
                    } catch (Throwable throwable) {
                    }
                    try {
                        try {
                            long startDeleteTime = System.currentTimeMillis();
                            String assetsDataPath = DeviceEnvironment.GetPersistentDataPath() + "/dragon2017";
                            File assetsDataFolder = new File(assetsDataPath);
                            try {
                                DirectoryUtil.DeleteDirectory(assetsDataFolder);
                            } catch (Throwable throwable) {
                                Log.d("MobaGameMainActivity", "TryToDeleteUnity4, DeleteDirectory: " + assetsDataPath + " Throwable: " + throwable.toString());
                            }
                            Log.d("MobaGameMainActivity", "TryToDeleteUnity4, elapsed time: " + (System.currentTimeMillis() - startDeleteTime) + " milliseconds, folder: " + assetsDataPath);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    try {
                        try {
                            long startDeleteTime = System.currentTimeMillis();
                            String filesPath = ActivityInstanceManager.GetCurrentActivity().getFilesDir().getAbsolutePath() + "/dragon2017";
                            File filesFolder = new File(filesPath);
                            try {
                                DirectoryUtil.DeleteDirectory(filesFolder);
                            } catch (Throwable throwable) {
                                Log.d("MobaGameMainActivity", "TryToDeleteUnity4, DeleteDirectory: " + filesPath + " Throwable2: " + throwable.toString());
                            }
                            Log.d("MobaGameMainActivity", "TryToDeleteUnity4, elapsed time: " + (System.currentTimeMillis() - startDeleteTime) + " milliseconds, folder2: " + filesPath);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    mIsCleaningUnity4 = false;
                }
            });
            thread.start();
            // Set on the calling thread after start; the worker clears it when both deletions are
            // done.
            mIsCleaningUnity4 = true;
        } catch (Throwable throwable) {
            if (Utile.isDebug()) Utile.LogError("MobaGameMainActivity", "TryToDeleteUnity4, Throwable: " + throwable.toString());
        }
    }

    /**
     * Removes both the XML-copy flag and the extractor flag, which leads onCreate or
     * CheckNeedReExtractResources to copy or extract again. Each flag is renamed to "_temp" and
     * that file deleted, or deleted in place if the rename fails; a missing flag is skipped. type
     * only chooses the log line.
     */
    protected void __DeleteExtractorFile__(DeleteExtractorType type) {
        if(type == DeleteExtractorType.DELETE_EXTRACTOR_TYPE_NO_RealVersion ){
            Log.d("MobaGameMainActivity", "Delete By no realversion.xml");
        }else if(type == DeleteExtractorType.DELETE_EXTRACTOR_TYPE_Archit_Not_Match){
            Log.d("MobaGameMainActivity", "Delete By Archit not match");
        }else if(type == DeleteExtractorType.DELETE_EXTRACTOR_TYPE_NO_MetaData){
            Log.d("MobaGameMainActivity", "Delete By no meta data");
        } else if(type == DeleteExtractorType.DELETE_EXTRACTOR_TYPE_NO_Any_SOFile){
            Log.d("MobaGameMainActivity", "Delete By no any so file");
        }
        try {
            File extract_copy_file = new File(mExtratorPath_XML);
            if(extract_copy_file.exists()){
                Log.d("MobaGameMainActivity", "__DeleteExtractorFile__, xml: " + mExtratorPath_XML);
                SDKReportClient.SendError("Delete ExtractorXML Flag");
                File tempFile = new File(mExtratorPath_XML + "_temp");
                if(extract_copy_file.renameTo(tempFile)){
                    tempFile.delete();
                }else{
                    extract_copy_file.delete();
                }

            }

            File extract_file = new File(mExtratorPath);
            if(extract_file.exists()){
                Log.d("MobaGameMainActivity", "__DeleteExtractorFile__, _extractor_: " + mExtratorPath);
                SDKReportClient.SendError("Delete Extractor Flag");
                File temp_extract_file = new File(mExtratorPath + "_temp");
                if(extract_file.renameTo(temp_extract_file)){
                    temp_extract_file.delete();
                }else{
                    extract_file.delete();
                }

            }
        } catch (Throwable e) {
            Log.e("MobaGameMainActivity", "__DeleteExtractorFile__, Throwable: " + e.toString());
        }
    }

    /**
     * Checks an absolute path; returns false if exists() throws, so callers treat an unreadable
     * path as missing. Resources.dat is checked through FileUtile.IsFileExist instead.
     */
    private boolean IsFileExist(String filename) {

        File file = new File(filename);
        try {
            return file.exists();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Drops both flags when neither architecture's liblogic.bytes exists, or when one exists but
     * global-metadata.dat is missing. onCreate calls this after CheckNeedDeleteExtractorFlag, so
     * it sees the files after any .new promotion.
     */
    protected void CheckIsFileDeleteed(){
        String documentsDirectory = DeviceEnvironment.GetPersistentAssetsDataPath();
        String final_armv7_begin_file = documentsDirectory + "comlibs/armeabi-v7a/liblogic.bytes";
        String final_arm64_begin_file = documentsDirectory + "comlibs/arm64-v8a/liblogic.bytes";

        if(!IsFileExist(final_armv7_begin_file) && !IsFileExist(final_arm64_begin_file)) {
            __DeleteExtractorFile__(DeleteExtractorType.DELETE_EXTRACTOR_TYPE_NO_Any_SOFile);
        } else {
            String final_metadata_file = documentsDirectory + "UnityData/Managed/Metadata/global-metadata.dat";
            if(!IsFileExist(final_metadata_file)) {
                __DeleteExtractorFile__(DeleteExtractorType.DELETE_EXTRACTOR_TYPE_NO_MetaData);
            }
        }
    }

    /**
     * Drops both flags when realversion.xml is missing. Otherwise it promotes pending ".new" files
     * and drops both flags when a flag exists but the liblogic.bytes for the current CPU
     * architecture does not. Failures are reported and leave the flags as they are.
     */
    protected void CheckNeedDeleteExtractorFlag() {
        try {
            Log.v("MobaGameMainActivity", "check need delete extract tag...");
            String documentsDirectory = DeviceEnvironment.GetPersistentAssetsDataPath();
            File extractor = new File(mExtratorPath);
            File extractor_xml = new File(mExtratorPath_XML);
            File realVersionXMLFile = new File(documentsDirectory + "version/android/realversion.xml");
            // Returns early, so no .new promotion happens in this case.
            if(!realVersionXMLFile.exists()) {
                Log.v("MobaGameMainActivity", "can not find realversion.xml at path: " + realVersionXMLFile);
                __DeleteExtractorFile__(DeleteExtractorType.DELETE_EXTRACTOR_TYPE_NO_RealVersion);
                return;
            }else {
                String final_armv7_begin_file = documentsDirectory + "comlibs/armeabi-v7a/liblogic.bytes";
                String final_arm64_begin_file = documentsDirectory + "comlibs/arm64-v8a/liblogic.bytes";
                String final_metadata_file = documentsDirectory + "UnityData/Managed/Metadata/global-metadata.dat";

                // Pending replacements are promoted before the checks below and
                // CheckIsFileDeleteed look at these files.
                RenameFile(final_armv7_begin_file);
                RenameFile(final_arm64_begin_file);
                RenameFile(final_metadata_file);

                // Stays 0 if the native call fails; 0 matches neither branch below, so no
                // architecture check takes place.
                int CPUArchitecture = 0;
                try {
                    CPUArchitecture = DeviceEnvironment.NativeGetCPUArchitecture();
                } catch (Throwable e) {
                    Log.e("MobaGameMainActivity", e.toString());
                }
                Log.v("MobaGameMainActivity", "CPUArchitecture: " + CPUArchitecture);
                boolean IsDeleteExtractorFlag = false;
                if(CPUArchitecture == 2){	//32 bit
                    // Only checked when a flag exists, since with no flag there is nothing to
                    // remove.
                    if(extractor.exists() || extractor_xml.exists()) {
                        if(!(new File(final_armv7_begin_file)).exists()) {
                            //落地是64位的，现在使用的是32位环境
                            IsDeleteExtractorFlag = true;
                            Log.v("MobaGameMainActivity", "Can't find armeabi-v7a");
                            SDKReportClient.SendError("32 Bit Replace 64 bit");
                        }
                    }
                }
                else if(CPUArchitecture == 3){	//64bit
                    if(extractor.exists() || extractor_xml.exists()) {
                        if(!(new File(final_arm64_begin_file)).exists()) {
                            //落地是32位的，现在使用的是64位环境
                            IsDeleteExtractorFlag = true;
                            Log.v("MobaGameMainActivity", "Can't find arm64-v8a");
                            SDKReportClient.SendError("64 Bit Replace 32 bit");
                        }
                    }

                }

                if(IsDeleteExtractorFlag) {
                    __DeleteExtractorFile__(DeleteExtractorType.DELETE_EXTRACTOR_TYPE_Archit_Not_Match);
                    return;
                }

            }
        }
        catch (Throwable e) {
            Log.e("MobaGameMainActivity", "CheckNeedDeleteExtractorFlag, Throwable: " + e.toString());
            SDKReportClient.SendError("CheckNeedDeleteExtractorFlag Exception 1:" + e.toString());
        }

    }
	/**
	 * Creates the persistent data path, its dragon2019 folder and dragon2019/assets, each only if
	 * missing. Exceptions are reported and swallowed.
	 */
	private void CreateAssetsFolders() {
		try {
			File data = new File(DeviceEnvironment.GetPersistentDataPath());
			if (!data.exists()) {
				data.mkdirs();
			}

			File dragon = new File(DeviceEnvironment.GetPersistentDataPath()+"/dragon2019");
			if (!dragon.exists()) {
				dragon.mkdirs();
			}

			File assets = new File( DeviceEnvironment.GetPersistentDataPath()+"/dragon2019/assets");
			if (!assets.exists()) {
				assets.mkdirs();
			}
		} catch (Throwable e) {
			SDKReportClient.SendError("Exception 2 : " + e.toString());
		}
	}
	
	/**
	 * Filled by InitScreenWidth; read by the progress loop.
	 */
	protected int mWidthPixels = 0;
	protected int mHeightPixels = 0;
	protected float mDensity = 0;
	protected int mScreenWidth = 0;
	/**
	 * Example: a screen 1080 px wide at density 2.625 gives mScreenWidth 411 (1080 / 2.625 =
	 * 411.4, truncated). On failure the fields keep their earlier values, which are 0 on first
	 * use.
	 */
	protected void InitScreenWidth() {
		try {
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			mWidthPixels = dm.widthPixels;
			mHeightPixels = dm.heightPixels;
			mDensity = dm.density;
			mScreenWidth = (int) (mWidthPixels / mDensity);
		} catch (Throwable e) {
			Log.e("MobaGameMainActivity", "InitScreenWidth, Throwable: " + e.toString());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallows both the press and the release of BACK while the flag is true; all other keys
		// go to the base class.
		if (true == MobaGameMainActivityWithExtractor.mDisableBackButton && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * After the delay, loads position_animation and targets findViewById(animationResId). The
	 * parameter names the view, and the animator resource is fixed. The no-argument Handler binds
	 * to the calling thread's looper, so the caller's thread needs one.
	 */
	void PostDelayAnimation(final int animationResId, int delayMilliseconds) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animator set = AnimatorInflater.loadAnimator(MobaGameMainActivityWithExtractor.this, R.anim.position_animation);
				set.setTarget(findViewById(animationResId));
				set.start();
			}
		}, delayMilliseconds);
	}
	
	/**
	 * Changes margins only when the view's layout params support them, and then requests a layout;
	 * otherwise it does nothing.
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}
	
	/**
	 * Returns false while an extraction runs. When no wait flag is set, it resets state, rechecks
	 * the flags and, unless the extractor flag exists or Resources.dat is absent (both false),
	 * starts extracting and returns true. When a wait flag is set without a running extraction, it
	 * returns true and does nothing.
	 */
	@Override
	protected boolean CheckNeedReExtractResources() {
		if (true == mIsExtracting) {
			Log.d("MobaGameMainActivity", "CheckNeedReExtractResources, mIsExtracting is true");
			return false;
		}
		if (true != mNeedWaitExtrat && true != mNeedExtratDataAndShowLoadingAnimation && true != mIsExtracting) {
			Log.d("MobaGameMainActivity", "CheckNeedReExtractResources, 1");
			mNeedWaitExtrat = false;
			mNeedExtratDataAndShowLoadingAnimation = false;
			mIsExtracting = false;
			mTargetPercent = 0;
			mIsPercentChecked = false;
			ActivityInstanceManager.SetupEnvironment(this);
			FileUtile.SetAssetManager(this.getAssets());
            CheckNeedDeleteExtractorFlag();
            mExtratorPath_XML = DeviceEnvironment.GetPersistentAssetsDataPath() + "_Copy_XML_V1_";
            mExtratorPath = DeviceEnvironment.GetPersistentAssetsDataPath() + "_extractor_2019_";
			
			File extract_file = new File(mExtratorPath);
			try {
				if (extract_file.exists()) {
					Log.d("MobaGameMainActivity", "CheckNeedReExtractResources, already exists: " + mExtratorPath);
					return false;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if (!FileUtile.IsFileExist(Z7RESOURCE_NAME)) {
				Log.d("MobaGameMainActivity", "CheckNeedReExtractResources, don't exists: " + Z7RESOURCE_NAME);
				return false;
			}
			Log.d("MobaGameMainActivity", "CheckNeedReExtractResources, 2");
			// Resources must be extracted first; the splash screen is shown meanwhile
			mNeedWaitSplashFinished = true;
			// LoadDexFromAPK runs before extraction, as in onCreate's extraction route.
			LoadDexFromAPK("CheckNeedReExtractResources");
            mNeedWaitExtrat= true;
            if(Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "Start unzip Resources.dat");
            SDKReportClient.SendError("Start unzip Resources.dat");
            mNeedExtratDataAndShowLoadingAnimation = true;
            mIsExtracting = true;
            mTargetPercent = 0;
            mIsPercentChecked = false;
            mNeedWaitPercentFinished = true;
            mCurrentUnZipCnt = 0;
			ShowSplashScreen("CheckNeedReExtractResources");
			//Start the unpack resource thread.
			Z7Extractor.StartExtract(new ExtractProgressHandler(Looper.myLooper(), this), Z7RESOURCE_NAME);
			return true;
		} else {
			Log.d("MobaGameMainActivity", "CheckNeedReExtractResources, reenter");
			return true;
		}
	}

	public void SetExtractorError(String error) {
		// Every extractor error, whatever its message, ends in the no-space error.
		Log.e("MobaGameMainActivity", "SetExtractorError: " + error);
		SDKReportClient.SendError("Extract Error:" + error);
		ShowNoSpaceError();
	}

	public void SetExtractTotalCount(int totalCount) {
	    // The counter is reset so percentages restart against the new total.
	    mCurrentUnZipCnt = 0;
		mAllNeedUnzipCnt = totalCount;
        Log.d("MobaGameMainActivity", "SetExtractTotalCount: " + mAllNeedUnzipCnt);
	}

	/**
	 * Example: with a total of 200, the 100th call gives 50 and, if no loop runs, opens the
	 * progress screen; the 200th call gives 100, which is capped to 99. With a total of 0, the
	 * float division gives infinity, the int cast gives Integer.MAX_VALUE, and that is also capped
	 * to 99.
	 */
	public void SetExtractorProgress(String progress) {
	    int cnt = ++mCurrentUnZipCnt;
		mTargetPercent = (int)(cnt * 100.0f / mAllNeedUnzipCnt);
		// The 99 cap keeps the loop from finishing before OnExtractorFinished sets 100.
		if (mTargetPercent >= 100) {
			mTargetPercent = 99;
			Log.d("MobaGameMainActivity", "ExtractorProgress is 100");
		}else if (mTargetPercent >= 50) {
			// Show the progress screen once half of the files are extracted
			if (mHandler == null) {
				// ShowLoadAnimation resets mTargetPercent to 0, so the target comes back only on
				// the next progress call.
				ShowLoadAnimation("SetExtractorProgress-50");
			}
		}
	}

	/**
	 * Does nothing unless an extraction is running. If libResources.so exists, a background thread
	 * unpacks it into the persistent assets path, and both success and error end in
	 * OnExtractorFinished. If the thread cannot be started, or there is no such library,
	 * OnExtractorFinished is called directly.
	 */
	public void SetExtractorFinished() {
		if (mIsExtracting == false) {
			return;
		}

		Log.d("MobaGameMainActivity", "SetExtractorFinished");

		final File libResourcesSOFile = DynamicSOLoader.GetLibFile(this, "libResources.so");
		if (libResourcesSOFile != null) {
			try {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						} catch (Throwable throwable) {

						}

						long startExtractTime = System.currentTimeMillis();
						String documentsDirectory = DeviceEnvironment.GetPersistentAssetsDataPath();
						String oldFile = libResourcesSOFile.getAbsolutePath();

						SDKReportClient.SendError("SetExtractorFinished, unzip: libResources.so");
						// Only onError and onSucceed move the flow on; onStart, onGetFileNum and
						// onProgress only log.
						Z7Extractor.JavaExtractFile(oldFile, documentsDirectory, new IExtractCallback() {
							@Override
							public void onStart() {
								if(Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "SetExtractorFinished, unzip libResources.so, onStart");
								SDKReportClient.SendError("SetExtractorFinished, unzip callback, onStart");
							}

							@Override
							public void onGetFileNum(int fileNum) {
								if(Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "SetExtractorFinished, unzip libResources.so, onGetFileNum, fileNum: " + fileNum);
							}

							@Override
							public void onProgress(String name, long size) {
								if(Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "SetExtractorFinished, unzip libResources.so, onProgress, fileName: " + name + ", size: " + size);
							}

							@Override
							public void onError(int errorCode, String message) {
								if(Utile.isDebug()) Utile.LogError("MobaGameMainActivity", "SetExtractorFinished, unzip libResources.so, onError: " + errorCode + ", message: " + message);
								SDKReportClient.SendError("SetExtractorFinished, unzip callback, onError: " + errorCode + ", message: " + message);
								// The error is shown before OnExtractorFinished runs, which
								// changes what that method writes.
								SetExtractorError(message);
								OnExtractorFinished();
							}

							@Override
							public void onSucceed() {
								if(Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "SetExtractorFinished, unzip libResources.so, onSucceed");
								if(Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity", "SetExtractorFinished, unzip libResources.so, elapsed time: " + (System.currentTimeMillis() - startExtractTime) + " milliseconds, from: " + oldFile);
								SDKReportClient.SendError("SetExtractorFinished, unzip callback, onSucceed");
								OnExtractorFinished();
							}
						});
					}
				});
				thread.start();
			} catch (Throwable e) {
				if(Utile.isDebug()) Utile.LogError("MobaGameMainActivity", "SetExtractorFinished, unzip 2, Throwable: " + e.toString());
				SDKReportClient.SendError("SetExtractorFinished, unzip 2, Throwable: " + e.toString());
				OnExtractorFinished();
			}
		}
		else {
			OnExtractorFinished();
		}
	}

	/**
	 * Final step, run on the UI thread. It clears the extraction state and sets mTargetPercent to
	 * 100 so the progress loop can finish. It then writes the extractor flag (unless an error was
	 * shown) and onceflag.dat, copies realversion.xml, and calls LoadDexFromAPK. Each failed write
	 * shows the no-space error, but the remaining steps still run.
	 */
	private void OnExtractorFinished() {
		// Returns once an earlier run of the UI runnable below has cleared mIsExtracting.
		if (mIsExtracting == false) {
			return;
		}

		Log.d("MobaGameMainActivity", "OnExtractorFinished");

		// Captured before posting, because the runnable runs later on the UI thread.
		final String rwPath = DeviceEnvironment.GetPersistentAssetsDataPath();
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Flags are cleared first, so CheckNeedReExtractResources and
					// SetExtractorFinished see the extraction as over.
					mIsPercentChecked = false;
					mIsExtracting = false;
					mNeedWaitExtrat = false;
					mNeedExtratDataAndShowLoadingAnimation = false;
					if(Utile.isDebug()) Utile.LogDebug("MobaGameMainActivity","set mTargetPercent to 100");
					// ShowLoadAnimation resets mTargetPercent to 0, so it must run before 100 is
					// set; if a loop already runs, it returns at once.
					if (mHandler == null) ShowLoadAnimation("OnExtractorFinished");
					mTargetPercent = 100;

					try {
						// UnityData is copied to UnityData_NEW before any flag is written.
						RenameUnityData("OnExtractorFinished");
						// A failed libResources.so unpack has shown the no-space error: the flag
						// stays unwritten, so the next launch extracts again.
						if (!m_bIsNoSpaceErrorShown) {
							try {
								File _extract_ = new File(mExtratorPath);
								_extract_.createNewFile();

								try (FileOutputStream out = new FileOutputStream(_extract_, true)) {
									out.write(1);
									out.flush();
								}

								Log.d("MobaGameMainActivity", "OnExtractorFinished, write _extractor_");
							} catch (Throwable e1) {
								Log.e("MobaGameMainActivity", "OnExtractorFinished, write _extractor_ Throwable: " + e1.toString());
								SDKReportClient.SendError("OnExtractorFinished, write _extractor_ Throwable: " + e1.toString());
								ShowNoSpaceError();
							}
						}
						// onceflag.dat is written even when an error is showing, unlike the
						// extractor flag.
						try {
							File _onceflag_ = new File(rwPath + "/onceflag.dat");
							_onceflag_.createNewFile();

							try (FileOutputStream out = new FileOutputStream(_onceflag_, true)) {
								out.write(1);
								out.flush();
							}

							Log.d("MobaGameMainActivity", "OnExtractorFinished, write onceflag");
						} catch (Throwable e1) {
							Log.e("MobaGameMainActivity", "OnExtractorFinished, write onceflag Throwable: " + e1.toString());
							SDKReportClient.SendError("OnExtractorFinished, write onceflag Throwable: " + e1.toString());
							ShowNoSpaceError();
						}
						Log.d("MobaGameMainActivity", "OnExtractorFinished, Copy realversion ...");
						// realversion.xml is copied again, now after the unpack.
						boolean totalCopyOk = Utils.CopyAsset(getAssets(), "version/android/realversion.xml", rwPath + "version/android", "realversion.xml");

						if(!totalCopyOk) {
							Log.e("MobaGameMainActivity", "OnExtractorFinished, Copy realversion failed");
							SDKReportClient.SendError("OnExtractorFinished, Copy realversion failed");
							ShowNoSpaceError();
						}

						Log.d("MobaGameMainActivity", "OnExtractorFinished, Extract Over");
						SDKReportClient.SendError("Extract Over");
					} catch (Throwable e2) {
						Log.e("MobaGameMainActivity", "OnExtractorFinished, Throwable 1: " + e2.toString());
						SDKReportClient.SendError("OnExtractorFinished, Throwable: " + e2.toString());
						ShowNoSpaceError();
					}

					// Only when the app is not in the foreground, a notification is queued with
					// delay "1", no repeat and badge 1. Title and body come from the string
					// resources app_name and resource_unpack_finished_push, with fixed text if a
					// lookup throws. Notification failures are reported and do not stop the
					// hand-off below.
					try {
						if (!Utile.isAppInForeground(MobaGameMainActivityWithExtractor.this, MobaGameMainActivityWithExtractor.this.getPackageName()))
						{
							String packageName = MobaGameMainActivityWithExtractor.this.getPackageName();
							Context context = MobaGameMainActivityWithExtractor.this;

							if (Utile.isDebug()) Utile.LogWarn("MobaGameMainActivity", "extractor finished, create background push notification");
							PushNotification.getInstance().init(MobaGameMainActivityWithExtractor.this);

							HashMap<String, String> lHashMap = new HashMap<String, String>();
							lHashMap.put("name", "99");
							int identifier_app_name = 0;
							try {
								identifier_app_name = context.getResources().getIdentifier("app_name", "string", packageName);
								lHashMap.put("title", context.getResources().getString(identifier_app_name));
							} catch (Throwable throwable) {
								lHashMap.put("title", "Mobile Legends: Bang Bang");
							}
							try {
								identifier_app_name = context.getResources().getIdentifier("resource_unpack_finished_push", "string", packageName);
								lHashMap.put("body", context.getResources().getString(identifier_app_name));
							} catch (Throwable throwable) {
								lHashMap.put("body", "Resources extract completed. Log in the game now!>>>");
							}
							lHashMap.put("delay", "1");
							lHashMap.put("repeat", "false");
							lHashMap.put("priority", "2");
							lHashMap.put("sound", "");
							lHashMap.put("badge", "1");
							PushNotifacationManager.AddPush(lHashMap);
						}
					} catch (Throwable throwable) {
						if (Utile.isDebug()) Utile.LogError("MobaGameMainActivity", "Throwable at background push notification: " + throwable.toString());
						SDKReportClient.SendError("Throwable at background push notification: " + throwable.toString());
					}

					// Runs after every step above, whichever of them failed.
					LoadDexFromAPK("OnExtractorFinished");
				}
			});
		} catch (Throwable e) {
			Log.e("MobaGameMainActivity", "OnExtractorFinished, Throwable: " + e.toString());
			SDKReportClient.SendError("OnExtractorFinished, Throwable: " + e.toString());
			ShowErrorDialog(e.toString());
		}
	}

	/**
	 * If the show_splash resource is false, it skips the splash and either opens the progress
	 * screen (when extraction output is pending) or calls CheckNextLoadStep. Otherwise it swaps in
	 * splash_screen and starts the fade-in, and onAnimationEnd takes over from there. Errors are
	 * only logged.
	 */
	void ShowSplashScreen(String info) {
		if (info == null) info = "";
		if (getResources().getBoolean(R.bool.show_splash) == false) {
			Log.d("MobaGameMainActivity", "ShowSplashScreen, show_splash == false");
			mNeedWaitSplashFinished = false;
			if (true == mNeedExtratDataAndShowLoadingAnimation) {
				if(Utile.isDebug()) Log.d("MobaGameMainActivity", "Wait extract, info: " + info);
				ShowLoadAnimation("ShowSplashScreen-" + info);
				mNeedExtratDataAndShowLoadingAnimation = false;
			} else {
				if(Utile.isDebug()) Log.d("MobaGameMainActivity", "Go to next step, info: " + info);
				CheckNextLoadStep("ShowSplashScreen-" + info);
			}
			return;
		}

		Log.d("MobaGameMainActivity", "ShowSplashScreen, info: " + info);
		try {
			setContentView(R.layout.splash_screen);
			mViewSlpash = findViewById(R.id.my_relative_layout_id);
			if (mViewSlpash == null) {
				Log.d("MobaGameMainActivity", "mViewSlpash is nill");
				return;
			}

			// Alpha is reset to fully opaque before the fade-in starts.
			mViewSlpash.setAlpha(1);
			mAnimationFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			mAnimationFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
			mViewSlpash.startAnimation(mAnimationFadeIn);
			// Both animations get this listener, so onAnimationEnd sees each end.
			mAnimationFadeIn.setAnimationListener(this);
			mAnimationFadeOut.setAnimationListener(this);
		} catch (Throwable e1) {
			Log.e("MobaGameMainActivity", "ShowSplashScreen, info: " + info + ", Throwable: " + e1.toString());
		}
	}

	/**
	 * Opens the progress screen and starts the 100 ms loop; does nothing while a loop is running.
	 * It resets the progress, the target and the hand-off flag, so a caller needing a higher
	 * target must set it afterwards. The Handler binds to the calling thread's looper.
	 */
	void ShowLoadAnimation(String info) {
		if (mHandler != null) {
			Log.w("MobaGameMainActivity", "ShowLoadAnimation, mHandler is not null");
			return;
		}
		if (info == null) info = "";
		Log.d("MobaGameMainActivity", "ShowLoadAnimation, info: " + info);
		// Screen metrics are read before the loop starts.
		InitScreenWidth();
		
		try {
			setContentView(R.layout.extrat_screen);
			Animation lFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			View parentView = findViewById(R.id.extrator_parent);
			parentView.startAnimation(lFadeInAnimation);
			ImageView imageView = findViewById(R.id.progress_bar);
			mProgressBar = (ClipDrawable) imageView.getDrawable();
			mProgressBar.setLevel(0);
		} catch (Throwable e) {
			Log.e("MobaGameMainActivity", "ShowLoadAnimation, info: " + info + ", Throwable 1: " + e.toString());
		}
		mCurrentProgress = 0;
		mIsPercentChecked = false;
		mTargetPercent = 0;
		try {
			mProgressBarLabel = findViewById(R.id.progress_number_label);
			mHandler = new Handler();
			mHandler.postDelayed(mRunnable, 100);
			// Hides the splash view if one was shown.
			if (mViewSlpash != null) {
				mViewSlpash.setVisibility(View.INVISIBLE);
			}
		} catch (Throwable e) {
			Log.e("MobaGameMainActivity", "ShowLoadAnimation, info: " + info + ", Throwable 2: " + e.toString());
		}
	}
}
