package org.evvatix.lib.audio;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.evvatix.lib.Core;

/**
 * The class is to load and play OGG audio only.<br><br>
 * */
public class OggThread extends Thread {
	/**
	 * Bytes read per chunk; the decoded output buffer is twice this size. Later changes affect
	 * reads and instances after the change.
	 */
	public static int bufferSize = 2048;
	private Packet joggPacket = new Packet();
	private Page joggPage = new Page();
	private StreamState joggStreamState = new StreamState();
	private SyncState joggSyncState = new SyncState();
	private DspState jorbisDspState = new DspState();
	private Block jorbisBlock = new Block(jorbisDspState);
	private Comment jorbisComment = new Comment();
	private Info jorbisInfo = new Info();
	private byte[] buffer=null;
	private int count = 0;
	private int index = 0;
	private byte[] convertedBuffer;
	private int convertedBufferSize;
	private SourceDataLine outputLine = null;
	private FloatControl floatControlMasterGain = null;
	private FloatControl floatControlPan = null;
	private float[][][] pcmInfo;
	private int[] pcmIndex;
	private static final ThreadLocal<Player> tempPlayer = new ThreadLocal<Player>();
	private boolean play = true;
	private boolean stop = false;
	private final InputStream input;
	private ActionListener actionListener = null;

	/**
	 * Return true if the sound stopped (!).<br><br>
	 * 
	 * @return Status of sound
	 * */
	public boolean isStopped() {
		return stop;
	}

	/**
	 * Return true if the sound paused<br><br>
	 * 
	 * @return Status of sound
	 * */
	public boolean isPaused() {
		return !play;
	}

	/**
	 * Set AUDIO volume of thread<br><br>
	 * 
	 * @param volume thread (min: 0, max: 1)
	 * 
	 * @return true - it works<br><br>
	 * false - it does'n works
	 * */
	public boolean setVolume(float volume) {
		if(floatControlMasterGain == null)
			return false;
		if(volume < 0)
			volume = 0;
		if(volume > 1)
			volume = 1;
		try {
			// Linear 0..1 becomes decibels, 20*log10(volume): 0.5 gives about -6.02 dB, 1 gives 0
			// dB. Volume 0 gives negative infinity, which the control rejects with
			// IllegalArgumentException, so the fallback sets -80 dB.
			floatControlMasterGain.setValue((float) (Math.log(volume) / Math.log(10) * 20));
		} catch(IllegalArgumentException e) {
			floatControlMasterGain.setValue(-80);
		}
		return true;
	}

	/**
	 * Set AUDIO pan volume of this thread<br><br>
	 * 
	 * @param pan value (min: -1, max: 1)
	 * 
	 * @return true - it works<br><br>
	 * false - it does'n works
	 * */
	public boolean setPan(float pan) {
		if(floatControlPan==null)
			return false;
		if(pan < -1)
			pan = -1;
		if(pan > 1)
			pan = 1;
		floatControlPan.setValue(pan);
		return true;
	}

	/**
	 * Return volume of thread (-1 if its not supported)<br><br>
	 * 
	 * @return Volume of this thread
	 * */
	public float getVolume() {
		if(floatControlMasterGain != null) {
			// Inverse of setVolume, 10^(dB/20), so -6.02 dB reads back as about 0.5.
			return (float)Math.pow(Math.E, floatControlMasterGain.getValue() * Math.log(10) / 20);
		}
		// -1 is outside 0..1 and marks a missing gain control.
		return -1;
	}

	/**
	 * Return AUDIO pan of this thread (-2 if its not supported)<br><br>
	 * 
	 * @return Pan value of this thread
	 * */
	public float getPan() {
		if(floatControlPan != null) {
			return floatControlPan.getValue();
		}
		// -2 lies outside the pan range -1..1, so callers can tell a missing pan control apart.
		return -2;
	}

	/**
	 * @return FloatControl of MASTER_GAIN - volume control object
	 * */
	public FloatControl getFloatControlMasterGain() {
		return this.floatControlMasterGain;
	}

	/**
	 * @return FloatControl of PAN - pan control object
	 * */
	public FloatControl getFloatControlPan() {
		return this.floatControlPan;
	}

	/**
	 * To create object of thread, use start() method to start audio<br>
	 * 
	 * @param input InputStream of sound data file (.ogg)
	 * */
	public OggThread(InputStream input) {
		// Player's constructor parks itself in tempPlayer, one slot for each constructing thread,
		// because the Runnable must go to super before this can be referenced. The next line hands
		// this thread to it and frees the slot for the next construction.
		super(new Player());
		OggThread.tempPlayer.get().setHost(this);
		OggThread.tempPlayer.remove();
		this.input = input;
		initJOrbis();
	}

	/**
	 * To create object of thread, use start() method to start audio<br>
	 * 
	 * @param name Name of the thread
	 * @param input InputStream of sound data file (.ogg)
	 * */
	public OggThread(String name,InputStream input) {
		super(new Player(), name);
		OggThread.tempPlayer.get().setHost(this);
		OggThread.tempPlayer.remove();
		this.input = input;
		initJOrbis();
	}

	/**
	 * Initialize JOrbis instances to create DataLine object (with OGG
	 * checking)
	 * */
	private void initJOrbis() {
		this.joggSyncState.init();
		this.joggSyncState.buffer(OggThread.bufferSize);
		this.buffer = this.joggSyncState.data;
		boolean init = false;
		if(this.readHeader())
			if(this.initSound())
				init = true;
		// On failure cleanUp runs now and sets jorbisInfo to null, which makes Player.run skip
		// playback. No listener can be set yet, so no event fires.
		if(!init)
			cleanUp();
	}

	/**
	 * Read ogg header of media to create JOrbis instances
	 * */
	private boolean readHeader() {
		boolean needMoreData = true;
		int packet = 1;
			// Collects the three Vorbis header packets (packet counts 1 to 3; 4 means done). The
			// loop keeps reading while input returns data. It re-enters once after the last header
			// so the check at the top returns true.
			do {
				if(!needMoreData)
					return true;
				try {
					this.count = this.input.read(this.buffer, this.index, OggThread.bufferSize);
				} catch(IOException e) {
					e.printStackTrace(Core.err);
					return false;
				}
				this.joggSyncState.wrote(this.count);
				switch(packet) {
				case 1:
					// pageout returns 0 while the sync buffer holds no complete page; packet stays
					// 1 and the next chunk is read.
					switch(this.joggSyncState.pageout(this.joggPage)) {
					case -1:
						Core.println("There is a hole in the first packet!", Core.MESSAGE_ERROR);
						return false;
					case 1:
						this.joggStreamState.init(this.joggPage.serialno());
						this.joggStreamState.reset();
						this.jorbisInfo.init();
						this.jorbisComment.init();
						if(this.joggStreamState.pagein(this.joggPage) == -1) {
							Core.println("Error while reading first header page!", Core.MESSAGE_ERROR);
							return false;
						}
						if(this.joggStreamState.packetout(this.joggPacket) != 1) {
							Core.println("Error while reading first header page!", Core.MESSAGE_ERROR);
							return false;
						}
						if(this.jorbisInfo.synthesis_headerin(this.jorbisComment, this.joggPacket) < 0) {
							Core.println("First packet is NOT vorbis data!", Core.MESSAGE_ERROR);
							return false;
						}
						packet++;
						break;
					default:
						break;
					}
					// Once the first header is in, control falls into case 2 so the already
					// buffered data is searched for the next header page.
					if(packet == 1)
						break;
				case 2:
				case 3:
					switch(this.joggSyncState.pageout(this.joggPage)) {
					case -1:
						Core.println("Hole in second or third vorbis packet data!", Core.MESSAGE_ERROR);
						return false;
					case 1:
						this.joggStreamState.pagein(this.joggPage);
						PACKET_SWITCH:
							switch(this.joggStreamState.packetout(this.joggPacket)) {
							case -1:
								Core.println("Hole in first packet data!", Core.MESSAGE_ERROR);
								return false;
							case 1:
								this.jorbisInfo.synthesis_headerin(this.jorbisComment, this.joggPacket);
								packet++;
								if(packet == 4)
									needMoreData = false;
								break PACKET_SWITCH;
							default:
								break PACKET_SWITCH;
							}
					default:
						break;
					}
					break;
				default:
					break;
				}
				// buffer may reallocate the sync buffer, so the array reference is fetched again
				// each time.
				this.index = this.joggSyncState.buffer(OggThread.bufferSize);
				this.buffer = this.joggSyncState.data;
			} while(this.count > 0 || !needMoreData);
			Core.println("Not enough header data supplied!", Core.MESSAGE_ERROR);
			return false;
	}

	/**
	 * initSound()
	 * <br><br>
	 * Initialize AudioSystem and retrieve SourceDataLine object
	 * <br>
	 * If there is any troubles, this method returns false and the OggThread will
	 * stop
	 * */
	private boolean initSound() {
		this.convertedBufferSize = OggThread.bufferSize * 2;
		this.convertedBuffer = new byte[this.convertedBufferSize];
		// Valid only after all three headers have filled jorbisInfo.
		this.jorbisDspState.synthesis_init(this.jorbisInfo);
		this.jorbisBlock.init(this.jorbisDspState);
		int channels = this.jorbisInfo.channels;
		int rate = this.jorbisInfo.rate;
		// 16-bit signed little-endian PCM, matching the byte order decodeCurrentPacket writes.
		AudioFormat audioFormat = new AudioFormat(rate, 16, channels, true,false);
		DataLine.Info datalineInfo = new DataLine.Info(SourceDataLine.class,audioFormat,AudioSystem.NOT_SPECIFIED);
		if(!AudioSystem.isLineSupported(datalineInfo)) {
			Core.println("VORBIS ERROR! AUDIO OUTPUT LINE IS NOT SUPPORTED!", Core.MESSAGE_ERROR);
			return false;
		}
		try {
			this.outputLine = (SourceDataLine)AudioSystem.getLine(datalineInfo);
			this.outputLine.open(audioFormat);
		} catch(LineUnavailableException e) {
			e.printStackTrace(Core.err);
			return false;
		} catch(IllegalStateException e) {
			e.printStackTrace(Core.err);
			return false;
		} catch(SecurityException e) {
			e.printStackTrace(Core.err);
			return false;
		}
		this.outputLine.start();
		try {
			// Lines without a gain control leave it null; setVolume then returns false and
			// getVolume returns -1.
			this.floatControlMasterGain = (FloatControl)this.outputLine.getControl(FloatControl.Type.MASTER_GAIN);
			this.floatControlMasterGain.setValue(0);
		} catch(IllegalArgumentException e) {
			this.floatControlMasterGain = null;
		}
		try {
			// Lines without a pan control leave it null; setPan then returns false and getPan
			// returns -2.
			this.floatControlPan = (FloatControl)this.outputLine.getControl(FloatControl.Type.PAN);
		} catch(Exception e) {
			this.floatControlPan = null;
		}
		// synthesis_pcmout fills pcmInfo[0] with one float array per channel and pcmIndex with
		// each channel's start offset.
		this.pcmInfo = new float[1][][];
		this.pcmIndex = new int[this.jorbisInfo.channels];
		return true;
	}

	/**
	 * readBody()
	 * <br><br>
	 * Reading body part of the sound file, sound streaming
	 * */
	private void readBody() {
		boolean needMoreData = true;
		// Packets of the last page readHeader took in are decoded first.
		while(this.joggStreamState.packetout(this.joggPacket) == 1)
			decodeCurrentPacket();
		while(needMoreData) {
			int pageResult;
			PAGE_OUT: 
				switch(pageResult = this.joggSyncState.pageout(this.joggPage)) {
				case 1:
					this.joggStreamState.pagein(this.joggPage);
					// A page whose granule position is 0 ends decoding.
					if (this.joggPage.granulepos() == 0) {
						needMoreData = false;
						break PAGE_OUT;
					}
						while(true) {
							switch(this.joggStreamState.packetout(this.joggPacket)) {
							case -1:
							case 0:
								// The page's packets are used up; decoding ends only after the
								// end-of-stream page, otherwise another page is read.
								if(OggThread.this.joggPage.eos() != 0)
									needMoreData = false;
								break PAGE_OUT;
							case 1:
								decodeCurrentPacket();
							}
						}
				default:
					break;
				}
			// Input is read only once the sync buffer holds no complete page.
			if(needMoreData && pageResult == 0) {
				try {
					// Reads at most bufferSize bytes, limited to what is available now. A stream
					// reporting 0 available is read anyway; the read waits for data or the end.
					int len = this.input.available();
					if(len > OggThread.bufferSize || len == 0)
						len = OggThread.bufferSize;
					this.index = this.joggSyncState.buffer(len);
					this.buffer = this.joggSyncState.data;
					this.count = this.input.read(this.buffer, this.index, len);
				} catch(Exception e) {
					e.printStackTrace(Core.err);
					return;
				}
				// The end of the stream reads -1.
				if(this.count <= 0)
					needMoreData = false;
				else
					this.joggSyncState.wrote(this.count);
			}
			// Pausing blocks here until startAudio sets play and notifies this monitor. stop is
			// checked only afterwards, so stopping a paused thread needs a resume first.
			synchronized(this) {
				while(!this.play) {
					try {
						this.wait();
					} catch(InterruptedException e) {
						e.printStackTrace(Core.err);
					}
				}
			}
			if(this.stop)
				break;
		}
	}

	/**
	 * Decode the current packet and write the resulting samples to the
	 * output line
	 * */
	private void decodeCurrentPacket() {
		// synthesis returns 0 when the packet decoded; only then is the block fed to the DSP
		// state.
		if(this.jorbisBlock.synthesis(this.joggPacket) == 0)
			this.jorbisDspState.synthesis_blockin(this.jorbisBlock);
		int samples;
		while((samples = this.jorbisDspState.synthesis_pcmout(this.pcmInfo, this.pcmIndex)) > 0) {
			int range;
			// The buffer takes 2 bytes per sample of each channel.
			if(samples < convertedBufferSize / (2 * this.jorbisInfo.channels))
				range = samples;
			else
				range = convertedBufferSize / (2 * this.jorbisInfo.channels);
			for (int i = 0; i < this.jorbisInfo.channels; i++) {
				// Interleaves channels: sample j of channel i goes to bytes 2*(j*channels + i) and
				// the next, low byte first. For stereo, channel 1 sample 2 lands at bytes 10 and
				// 11.
				int sampleIndex = i * 2;
				for (int j = 0; j < range; j++) {
					// Scales -1..1 floats to 16-bit: 0.5 becomes 16383.
					int value = (int)(this.pcmInfo[0][i][this.pcmIndex[i] + j] * 32767);
					if(value > 32767)
						value = 32767;
					if(value < -32768)
						value = 32768;
					if(value < 0)
						value = value | 0x8000;
					this.convertedBuffer[sampleIndex] = (byte)value;
					this.convertedBuffer[sampleIndex+1] = (byte)(value >>> 8);
					sampleIndex += 2 * (this.jorbisInfo.channels);
				}
			}
			this.outputLine.write(this.convertedBuffer, 0, 2 * this.jorbisInfo.channels * range);
			// Marks range samples consumed, so the next synthesis_pcmout returns what is left.
			this.jorbisDspState.synthesis_read(range);
		}
	}

	/**
	 * Clean up method when thread close
	 * */
	private void cleanUp() {
		// A sound that ended by itself is played to its end before the listener is told.
		if(this.outputLine != null && !this.stop)
			this.outputLine.drain();
		if(this.actionListener != null)
			this.actionListener.actionPerformed(new ActionEvent(this, (this.stop) ? 1 : 0, this.getName()));
		this.joggStreamState.clear();
		this.jorbisBlock.clear();
		this.jorbisDspState.clear();
		this.jorbisInfo.clear();
		this.joggSyncState.clear();
		this.jorbisInfo = null;
		if(this.outputLine != null)
			this.outputLine.close();
		// This class closes the stream it was given, both when playback ends and when setup fails.
		if(this.input != null)
			try {
				this.input.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * This method is to pause the thread
	 * */
	public OggThread pauseAudio() {
		// Takes effect at readBody's next check, after the current chunk is decoded.
		this.play = false;
		return this;
	}

	/**
	 * This method is to start audio again, if it paused before
	 * */
	public OggThread startAudio() {
		// The first call starts the thread; later calls only clear a pause.
		if(this.play && !this.isAlive()) {
			this.start();
		} else {
			this.play = true;
			synchronized(this) {
				this.notifyAll();
			}
		}
		return this;
	}

	/**
	 * This method is to stop audio and finish the thread
	 * */
	public OggThread stopAudio() {
		// Takes effect at readBody's next check, after the current chunk is decoded.
		this.stop = true;
		return this;
	}

	/**
	 * This method is to set an ActionListener to know when audio thread stops.<br>
	 * If `stop` function triggered - event id=1, else event id=0.
	 * */
	public OggThread setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
		return this;
	}

	/**
	 * The thread to create readBody process
	 * */
	private static class Player implements Runnable {
		private OggThread host;

		/**
		 * Parks itself in the constructing thread's tempPlayer slot, so each Player is paired with
		 * the thread built around it, whatever other threads construct at the same time.
		 */
		public Player() {
			OggThread.tempPlayer.set(this);
		}

		public Player setHost(OggThread host) {
			this.host = host;
			return this;
		}

		public void run() {
			// jorbisInfo is null when setup failed in the constructor.
			if(this.host.jorbisInfo != null) {
				this.host.readBody();
				this.host.cleanUp();
			}
			// Wakes any thread waiting on the host's monitor, including after a failed setup.
			synchronized(this.host) {
				this.host.notifyAll();
			}
		}

	}

}
