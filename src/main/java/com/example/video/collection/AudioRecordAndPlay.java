/*
 * Runs a two-way voice path. startAudioPlayAndRecord sets up ILBCCodec handles, picks the capture
 * rate with the lowest buffer latency, and opens an AudioRecord and an AudioTrack. It then
 * initialises ILBCRtpJni and the WebrtcAecm, WebrtcNs and WebrtcRs contexts and starts a record
 * thread and a play thread. The record thread reads, reduces to 8000 Hz, processes, encodes and
 * sends each block. The play thread fetches frames, decodes or substitutes them, feeds them to
 * aecm and writes them to the track. Both loops poll stopRequested, and stopAudioPlayAndRecord
 * joins them before releasing the objects they share.
 */
package com.example.video.collection;

import java.util.Arrays;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.SystemClock;

public class AudioRecordAndPlay 
{
	private String tag = "AudioRecordAndPlay";
	AudioRecord recorder;
	AudioTrack player;
	private int recordBufferSize = 0;
	private int playBufferSize = 0;
	private Thread recordThread = null;
	private Thread playThread = null;
	/**
	 * Set by stopAudioPlayAndRecord and polled by both thread loops; volatile so each loop sees
	 * the change.
	 */
	volatile boolean stopRequested = false;
	/**
	 * Bytes in one encoder block of 16-bit samples at 8000 Hz; every buffer size and every read or
	 * write length below is a multiple of it.
	 */
	int blockSize = 0;
	/**
	 * Guards stopAudioPlayAndRecord, so a stop without a successful start, or a second stop, does
	 * nothing.
	 */
	private boolean running = false;
	
	ILBCCodec codec = null;
	int encoderHandle = -1;
	int decoderHandle = -1;
	public static final int _ilbcCodecMode20ms = 20;
	public static final int _ilbcCodecMode30ms = 30;
	private final int frameLength = _ilbcCodecMode20ms; 
	
	ILBCRtpJni rtpJni = null;
	WebrtcAecm aecm = null;
	int aecmContext = -1;
	WebrtcNs ns = null;
	int nsContext = -1;
	WebrtcRs resampler = null;
	int resamplerContext = -1;
	/**
	 * Ratio of recordSampleRate to 8000; the record thread keeps one sample out of every
	 * rateFactor.
	 */
	int rateFactor = 1;
	private int recordSampleRate = rateFactor * 8000;
	/**
	 * playFactor is never changed, so playback stays at 8000 Hz, the resampler maps 8000 to 8000
	 * and each play write is blockSize bytes.
	 */
	int playFactor = 1;
	private int playSampleRate = playFactor * 8000;
	/**
	 * farendEnabled turns true after the record thread handles its first block and gates far-end
	 * feeding in the play thread; aecmEnabled turns true after a play pass not cut short by a
	 * failed write and gates the aecm step in the record thread.
	 */
	boolean farendEnabled = false;
	boolean aecmEnabled = false;
	/**
	 * Returns 0 on success, 4 if the AudioRecord fails to initialise and 5 if the AudioTrack does;
	 * on failure the codec handles and audio objects are released and no thread starts.
	 * payloadType and cacheFrames go straight to the RTP layer.
	 */
	public int startAudioPlayAndRecord(Context context, int audioSrc, int streamType, String remoteAddr, 
			int audioRemotePort, int audioRemoteRtcpPort, 
			int payloadType, int cacheFrames,
			boolean rf)
	{
		int ret = 0;
		codec = new ILBCCodec(context);
		encoderHandle = codec.iLBCEncoderInit(frameLength);
		decoderHandle = codec.iLBCDecoderInit(frameLength);
		// Doubling turns the encoder's sample count into bytes of 16-bit PCM, e.g. 160 samples
		// give 320 bytes.
		blockSize = codec.getiLBCEncodeBlockSampleSize(encoderHandle)*2;
		Mylog.info("block size set to "+blockSize);
		
		// create record
		
		rateFactor = 1;
		recordSampleRate = 8000;
		recordBufferSize = AudioRecord.getMinBufferSize(recordSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Mylog.info(recordSampleRate+" min record buffer size = "+recordBufferSize);
		// Rounds the buffer up to whole captured blocks so each read of blockSize*rateFactor bytes
		// lines up; e.g. a minimum of 1000 with unit 320 becomes (1000/320+1)*320 = 1280.
		if ((recordBufferSize % (blockSize*rateFactor) ) != 0)
			recordBufferSize = (recordBufferSize/(blockSize*rateFactor)+1)*(blockSize*rateFactor);
		// Latency in seconds is bytes / 2 bytes per sample / rate; 1280 bytes at 8000 Hz gives
		// 0.08 s, the baseline the higher rates must beat.
		float smallestLatency = ((float)recordBufferSize/2.0f)/(float)recordSampleRate;
		// find out the smallest latency samplerate
		
		int sampleRate = 16000;
		int bufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Mylog.info(sampleRate+" min record buffer size = "+bufSize);
		// A non-positive size means the rate is unsupported or the query failed, so the rate is
		// skipped. Each block at a higher rate is rateFactor times more bytes, so the alignment
		// unit grows with the rate.
		if (bufSize > 0)
		{
			if ((bufSize % (blockSize*(sampleRate/8000)) ) != 0)
				bufSize = (bufSize/(blockSize*(sampleRate/8000))+1)*(blockSize*(sampleRate/8000));
			float latency = ((float)bufSize/2.0f)/(float)sampleRate;
			// Only a strictly smaller latency wins, so a tie keeps the lower rate. Example: 1280
			// bytes at 16000 Hz is 0.04 s, beating 0.08 s at 8000 Hz and setting rateFactor to 2.
			if (latency < smallestLatency)
			{
				rateFactor = 2;
				recordSampleRate = sampleRate;
				smallestLatency = latency;
				recordBufferSize = bufSize;
			}
		}
		
		// The same test repeats for 24000, 32000 and 48000 Hz, each against the best latency found
		// so far.
		sampleRate = 24000;
		bufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Mylog.info(sampleRate+" min record buffer size = "+bufSize);
		if (bufSize > 0)
		{
			if ((bufSize % (blockSize*(sampleRate/8000)) ) != 0)
				bufSize = (bufSize/(blockSize*(sampleRate/8000))+1)*(blockSize*(sampleRate/8000));
			float latency = ((float)bufSize/2.0f)/(float)sampleRate;
			if (latency < smallestLatency)
			{
				rateFactor = sampleRate/8000;	
				recordSampleRate = sampleRate;
				smallestLatency = latency;
				recordBufferSize = bufSize;
			}
		}
		sampleRate = 32000;
		bufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Mylog.info(sampleRate+" min record buffer size = "+bufSize);
		if (bufSize > 0)
		{
			if ((bufSize % (blockSize*(sampleRate/8000)) ) != 0)
				bufSize = (bufSize/(blockSize*(sampleRate/8000))+1)*(blockSize*(sampleRate/8000));
			float latency = ((float)bufSize/2.0f)/(float)sampleRate;
			if (latency < smallestLatency)
			{
				rateFactor = sampleRate/8000;
				recordSampleRate = sampleRate;
				smallestLatency = latency;
				recordBufferSize = bufSize;
			}
		}
		sampleRate = 48000;
		bufSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Mylog.info(sampleRate+" min record buffer size = "+bufSize);
		if (bufSize > 0)
		{
			if ((bufSize % (blockSize*(sampleRate/8000)) ) != 0)
				bufSize = (bufSize/(blockSize*(sampleRate/8000))+1)*(blockSize*(sampleRate/8000));
			float latency = ((float)bufSize/2.0f)/(float)sampleRate;
			if (latency < smallestLatency)
			{
				rateFactor = sampleRate/8000;	
				recordSampleRate = sampleRate;
				smallestLatency = latency;
				recordBufferSize = bufSize;
			}
		}
		
		Mylog.info("Record sample rate final set to "+recordSampleRate+", record buffer size = "+recordBufferSize);	
		
		// create play
		
		playBufferSize = AudioTrack.getMinBufferSize(playSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Mylog.info(playSampleRate+" min play buffer size = "+playBufferSize);
		// The play buffer is rounded up to whole blocks the same way, with playFactor as the
		// multiplier.
		if ((playBufferSize % (blockSize*playFactor) ) != 0)
			playBufferSize = (playBufferSize/(blockSize*playFactor)+1)*(blockSize*playFactor);
		Mylog.info(playSampleRate+" play buffer size = "+playBufferSize);
		
		// create record and play objects
		recorder = new AudioRecord(audioSrc, recordSampleRate, AudioFormat.CHANNEL_IN_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
		// On failure the encoder and decoder handles are freed here, since no thread will run to
		// use them.
		if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED)
		{
			Mylog.info("AudioRecord object create failed!");
			codec.iLBCEncoderUninit(encoderHandle);
			codec.iLBCDecoderUninit(decoderHandle);
			codec = null;
			recorder.release();
			recorder = null;
			ret = 4;
		}
		else
		{
			player = new AudioTrack(streamType, playSampleRate, AudioFormat.CHANNEL_OUT_MONO,
					 AudioFormat.ENCODING_PCM_16BIT, playBufferSize, AudioTrack.MODE_STREAM);
			if (player.getState() == AudioTrack.STATE_UNINITIALIZED)
			{
				Mylog.info("AudioTrack object create failed!");
				codec.iLBCEncoderUninit(encoderHandle);
				codec.iLBCDecoderUninit(decoderHandle);
				codec = null;
				recorder.release();
				recorder = null;
				player.release();
				player = null;
				ret = 5;
			}
			else
			{
				// With rf true, Init2 takes separate RTP and RTCP ports; otherwise Init1 uses one
				// port. Both get the maximum encoded size and frame length for sizing frames and
				// the cache.
				rtpJni = new ILBCRtpJni(context);
				// two network-handler Init function
				if (rf == true) {
					// dual port
					rtpJni.Init2(remoteAddr, (short) audioRemotePort,
							(short) audioRemoteRtcpPort, payloadType,
							codec.getiLBCEncodedBlockMaxSize(), frameLength,
							cacheFrames);
				} else {
					// one port
					rtpJni.Init1(remoteAddr, (short) audioRemotePort,
							payloadType, codec.getiLBCEncodedBlockMaxSize(),
							frameLength, cacheFrames);
				}

				aecm = new WebrtcAecm(context);
				aecmContext = aecm.createAndInit();
				Mylog.info("aecm ctx idx = " + aecmContext);
				ns = new WebrtcNs(context);
				nsContext = ns.createAndInit();
				Mylog.info("ns ctx idx = " + nsContext);
				resampler = new WebrtcRs(context);
				resamplerContext = resampler.createAndInit(8000,
						playSampleRate);
				Mylog.info("resampler ctx idx = " + resamplerContext);
				// Both flags restart false so the far-end feed and the aecm step begin only after
				// each thread has run once.
				farendEnabled = false;
				aecmEnabled = false;
				
				recordThread = createRecordThread();
				playThread = createPlayThread();				
				// Cleared before the threads start; a true left from an earlier stop would make
				// both loops exit at once.
				stopRequested = false;
				recordThread.start();
				playThread.start();
				running = true;
				Mylog.info("AudioRecordAndPlay started OK!");
			}
		}
		
		
		return ret;
	}
	
	/**
	 * Joins both threads first because their loops use recorder, player, codec, rtpJni and the
	 * native contexts; releasing those earlier would remove them under a running loop. A blocking
	 * read or write in progress must return before the join completes.
	 */
	public void stopAudioPlayAndRecord()
	{
		if (running)
		{
			stopRequested = true;
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				playThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			recordThread = null;
			playThread = null;
			
			recorder.stop();
			player.stop();
			recorder.release();
			player.release();
			recorder = null;
			player = null;
			ns.free(nsContext);
			ns = null;
			aecm.free(aecmContext);
			aecm = null;
			resampler.free(resamplerContext);
			resampler = null;
			codec.iLBCEncoderUninit(encoderHandle);
			codec.iLBCDecoderUninit(decoderHandle);
			codec = null;
			rtpJni.Uninit();
			rtpJni = null;
			
			running = false;
		}
	}
	
	private Thread createRecordThread()
	{
		return new Thread(new Runnable(){
			public void run()
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				recorder.startRecording();
				// data holds one captured block at the chosen rate; the other arrays hold one 8000
				// Hz block.
				byte [] data = new byte[blockSize*rateFactor];
				byte [] dataProcessed = new byte[blockSize];
				byte [] dataAfterAecm = new byte[blockSize];
				byte [] muteData = new byte[blockSize];
				byte[] ilbcEncoded = new byte[codec.getiLBCEncodedBlockMaxSize()];
				int frameIndex = 0;
				while (!stopRequested)
				{
					int len = recorder.read(data, 0, blockSize*rateFactor);
					// A failed or short read is logged and dropped without advancing frameIndex.
					if (len <= 0 || len != blockSize*rateFactor)
					{
						Mylog.info("error in reading!");
					}
					else {
						// simple down-sample
						for (int  i=0; i<blockSize; i+=2)
						{
							dataProcessed[i] = data[rateFactor*i];
							dataProcessed[i+1] = data[rateFactor*i+1];
						}
						
						// ns process
						ns.process(nsContext, dataProcessed, dataAfterAecm, blockSize);
						// aecm process
						if (aecmEnabled)
						{
							boolean ret = aecm.process(aecmContext,
									dataProcessed, dataAfterAecm, 
									muteData, blockSize, 40);
							if (!ret)
							{
								Mylog.info("Aecm process failed! BLockSize = "+blockSize);
							}
						}
						else {
							System.arraycopy(dataAfterAecm, 0, muteData, 0, blockSize);
						}
						if (!farendEnabled)
						{
							farendEnabled = true;
						}
						// iLBC encoder
						int writtenBytes = codec.iLBCEncode(encoderHandle, ilbcEncoded, muteData);
						// Only a positive encoded length is sent, but frameIndex advances for
						// every good read, so it counts captured blocks, not packets.
						if (writtenBytes > 0)
						{
							rtpJni.SendEncodedFrame(ilbcEncoded, writtenBytes, frameIndex);
						}
						frameIndex++;
					}
				}
			}
		});
	}
	private Thread createPlayThread()
	{
		return new Thread(new Runnable(){
			public void run()
			{
				SystemClock.sleep(200);
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				player.play();
				// Receives the encoded payload from GetEncodedFrame and serves as the decoder
				// input.
				byte[] ilbcDecoded = new byte[codec.getiLBCEncodedBlockMaxSize()];
				// One-element arrays act as out-parameters of GetEncodedFrame; ts, seq and
				// encodedLenOut are filled but not read here.
				int frameType[] = new int[1];
				int[] encodedLenOut = new int[1];
				int[] ts= new int[1];
				int[] seq= new int[1];
				byte[] farendData = new byte[blockSize];
				byte[] farendDataUp = new byte[blockSize*playFactor];
				// Holds the last decoded block for replay when frames go missing.
				byte[] backBuffer = new byte[blockSize];
				int missingSeq = 0;
				while (!stopRequested)
				{
					if (rtpJni.GetEncodedFrame(ilbcDecoded, ts, frameType, encodedLenOut, seq))
					{
						if (frameType[0] == 0)
						{
							Mylog.info("missing frame got!");
							missingSeq++;
							// use back buffer or mute
							if (missingSeq <= 5)
							{
								System.arraycopy(backBuffer, 0, farendData, 0, blockSize);
							}
							else {
								Arrays.fill(farendData, (byte) 0);
							}
							// aecm farend feed
							if (farendEnabled)
							{
								// The block about to be played goes to aecm as the far-end
								// reference at 8000 Hz, before resampling.
								boolean ret = aecm.bufferFarend(aecmContext, farendData, blockSize);
								if (!ret)
								{
									Mylog.info("Aecm bufferFarend failed!");
								}
							}
							// resampler process
							resampler.process(resamplerContext, farendData, farendDataUp, blockSize, blockSize*playFactor);
							// play
							int writtenBytes = player.write(farendDataUp, 0, blockSize*playFactor);
							// The continue skips the aecmEnabled update for this pass.
							if (writtenBytes <= 0 || writtenBytes != blockSize*playFactor)
							{
								Mylog.info("error in writing!");
								continue;
							}
							
						}
						else if (frameType[0] == 1) {
							missingSeq = 0;
							// decode for farend and record back buffer
							codec.iLBCDecode(decoderHandle, farendData, ilbcDecoded, 1);
							System.arraycopy(farendData, 0, backBuffer, 0, blockSize);
							
							// aecm farend feed
							if (farendEnabled)
							{
								boolean ret = aecm.bufferFarend(aecmContext, farendData, blockSize);
								if (!ret)
								{
									Mylog.info("Aecm bufferFarend failed!");
								}
							}
							
							// resampler process
							resampler.process(resamplerContext, farendData, farendDataUp, blockSize, blockSize*playFactor);
							
							// play
							int writtenBytes = player.write(farendDataUp, 0, blockSize*playFactor);
							if (writtenBytes <= 0 || writtenBytes != blockSize*playFactor)
							{
								Mylog.info("error in writing!");
								continue;
							}
						}
						else if (frameType[0] == 2 || frameType[0] == 3) {
							Mylog.info("prefetch or empty frame got!");
							
							Arrays.fill(farendData, (byte) 0);
							Arrays.fill(farendDataUp, (byte) 0);
							
							if (farendEnabled)
							{
								boolean ret = aecm.bufferFarend(aecmContext, farendData, blockSize);
								if (!ret)
								{
									Mylog.info("Aecm bufferFarend failed!");
								}
							}
							int writtenBytes = player.write(farendDataUp, 0, blockSize*playFactor);
							if (writtenBytes <= 0 || writtenBytes != blockSize*playFactor)
							{
								Mylog.info("error in writing mute block!");
								continue;
							}
						}
					}
					else {
						// No frame was available; the same silent block is fed to aecm and played.
						Mylog.info("Get audio data from cache failed!");
						Arrays.fill(farendData, (byte) 0);
						Arrays.fill(farendDataUp, (byte) 0);
						
						if (farendEnabled)
						{
							boolean ret = aecm.bufferFarend(aecmContext, farendData, blockSize);
							if (!ret)
							{
								Mylog.info("Aecm bufferFarend failed!");
							}
						}
						int writtenBytes = player.write(farendDataUp, 0, blockSize*playFactor);
						if (writtenBytes <= 0 || writtenBytes != blockSize*playFactor)
						{
							Mylog.info("error in writing mute block!");
							continue;
						}
					}
					// Reached after every pass without a failed write, including frame types not
					// matched above, which write nothing.
					if (!aecmEnabled)
					{
						aecmEnabled = true;
					}
				}
			}
		});
	}
}
