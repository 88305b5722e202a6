/*
 * Models one parsed VAST ad as a tree. VastAdInfo holds an id, an order and an InLine and/or a
 * Wrapper, which hold creatives, each with a Linear listing media files, tracking events, clicks
 * and extensions. Each model type except Macro has a private constructor and is made through its
 * Builder, whose setters write into one instance and return the builder for chaining. Beside the
 * parsed data, VastAdInfo carries public playback state such as show, download and monitor flags.
 * It also links to backup ads and to thirdAdInfo, which are further VastAdInfo objects. The model
 * types and builders implement Serializable, so a whole ad tree can be written as one object
 * graph.
 */
package com.zalnera.videoplayer.Vast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VastAdInfo implements Serializable{
	/**
	 * A fixed serial version keeps saved ads readable after compatible class edits, and changing
	 * it makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 2536029832140939021L;

	/**
	 * Same text as the name of the noAdReturnNoticeUrl field below.
	 */
	public static final String AD_NO_RETURN_EVENT = "noAdReturnNoticeUrl";

	/**
	 * Private, so outside code gets instances only through Builder, which as a nested class may
	 * call it.
	 */
	private VastAdInfo() {}

	/**
	 * id, order, inLine and wrapper have no setters here, so only Builder writes them.
	 */
	private String id;
	private int order;
	private InLine inLine;

	public InLine getInLine() {
		return inLine;
	}

	/**
	 * Independent of inLine, since nothing in this class stops an ad from having both or neither.
	 */
	private InLine.Creative.Linear.Wrapper wrapper;

	/**
	 * Public with no default, so it stays null until some caller assigns a chosen media file.
	 */
	public InLine.Creative.Linear.MediaFile currentMediaFile;

	/**
	 * 轮询广告
	 */
	private VastAdInfo thirdAdInfo;

	/**
	 * 备份广告(多备份)
	 */
	private VastAdInfo backupAd;

	public VastAdInfo getThirdAdInfo() {
		return thirdAdInfo;
	}

	/**
	 * Links another VastAdInfo, which may in turn link its own thirdAdInfo and backupAd.
	 */
	public void setThirdAdInfo(VastAdInfo thirdAdInfo) {
		this.thirdAdInfo = thirdAdInfo;
	}

	/**
	 * 是否显示
	 */
	public volatile boolean isShow = false;
	
	/**
	 * 是否显示成功
	 */
	public volatile boolean isShowSuccess = false;
	
	/**
	 * Plain public flag that is false by default, and nothing here copies
	 * CreativeExtension.getMute() into it.
	 */
	public boolean mute;

	// 右下角广告ui投放位置，0 不投放该效果；1 投放，默认0
	public int adUi;

	/**
	 * 是否下载完成
	 */
	public volatile boolean isFileDownSuc = false;

	/**
	 * Volatile like isShow, isShowSuccess, isFileDownSuc and localPath, so a write on one thread
	 * is seen by reads on others. A check followed by a set is still not atomic.
	 */
	public volatile boolean isSendStartMonitor = false;
	/**
	 * 本地保存路径
	 */
	public volatile String localPath = null;

	/**
	 * 多次播放中播放序列
	 */
	public int playIndex = -1;

	/*
	 * 是否备份广告
	 */
	public boolean isbackup = false;

	public String getId() {
		return id;
	}

	public int getOrder() {
		return order;
	}


	public InLine.Creative.Linear.Wrapper getWrapper() {
		return wrapper;
	}

	/**
	 * Starts at PlayMode.NORMAL, which is 0.
	 */
	public int playMode = PlayMode.NORMAL;

	/**
	 * A separate list from the Linear's trackingEvents that starts empty, and nothing in this
	 * class copies between them. The same holds for videoClicks and clickTrackings.
	 */
	public List<InLine.Creative.Linear.TrackingEvent> trackingEvents = new ArrayList<InLine.Creative.Linear.TrackingEvent>();

	public List<InLine.Creative.Linear.ClickThrough> videoClicks = new ArrayList<InLine.Creative.Linear.ClickThrough>();

	public List<InLine.Creative.Linear.ClickTracking> clickTrackings = new ArrayList<InLine.Creative.Linear.ClickTracking>();

	public VastAdInfo getBackupAd() {
		return backupAd;
	}

	/**
	 * Replaces any earlier backup link, and the new ad may carry its own backupAd, which forms a
	 * chain.
	 */
	public void setBackupAd(VastAdInfo backupAd) {
		this.backupAd = backupAd;
	}

	/** 播放时长 */
	public int duration;

	/**
	 * Public int that stays 0 unless assigned, while CreativeExtension keeps its own owner value.
	 */
	public int owner;

	// 左上角（0 不展示、1，2，默认0）
	public int ignoreAdvert = 0;

	/**
	 * Starts null, unlike the lists above, so readers must allow for there being no macros list.
	 */
	public ArrayList<InLine.Creative.Linear.CreativeExtension.Macro> macros;
	public boolean isLocalAd = false;
	/**
	 * Each VastAdInfo creates its own ProgressEventTracker, so progress state is not shared
	 * between ads unless a caller assigns one.
	 */
	public ProgressEventTracker monitor = new ProgressEventTracker();

	// 监控链接
	public String sdkMonitor;

	// 返回广告为空的监控链接
	public String noAdReturnNoticeUrl;

	public boolean isOral;

	/**
	 * Accessor pair over the public noAdReturnNoticeUrl field, so direct writes to the field are
	 * seen here too.
	 */
	public String getNoAdReturnNoticeUrl()
	{
		return noAdReturnNoticeUrl;
	}

	public void setNoAdReturnNoticeUrl(String noAdReturnNoticeUrl)
	{
		this.noAdReturnNoticeUrl = noAdReturnNoticeUrl;
	}

	//曝光监测
	public List<String> impressions = new ArrayList<String>();

	// 广告类型，1：视频前贴片，2：暂停中插广告
	public static class AdKind {
		/**
		 * Static but not final, so these shared values can be reassigned, and no field of
		 * VastAdInfo stores a kind.
		 */
		public static int VIDEO_AD = 1;
		public static int PAUSE_AD = 2;
	}

	/**
	 * playMode above starts at NORMAL, and like AdKind these are non-final static ints.
	 */
	public static class PlayMode {
		public static int FULLSCREEN = 1;
		public static int SMALL_WINDOW = 2;
		public static int NORMAL = 0; // 全屏和小窗通用
	}

	/**
	 * Creates the VastAdInfo up front, and each setter writes into that same object and returns
	 * this. Calls can therefore be chained in any order, and the last value set for a field wins.
	 */
	public static class Builder implements Serializable{
		private static final long serialVersionUID = -905726772460791580L;

		/**
		 * The constructor replaces this null initializer at once.
		 */
		private VastAdInfo ad = null;

		public Builder() {
			this.ad = new VastAdInfo();
		}

		public Builder setId(String id) {
			ad.id = id;

			return this;
		}

		public Builder setOrder(int order) {
			ad.order = order;

			return this;
		}

		public Builder setInLine(InLine inLine) {
			ad.inLine = inLine;

			return this;
		}

		/**
		 * Hands out the live instance, not a copy, so setter calls made after getAd() still change
		 * the ad already returned.
		 */
		public VastAdInfo getAd() {
			return ad;
		}

		public Builder setWrapper(InLine.Creative.Linear.Wrapper wrapper) {
			ad.wrapper = wrapper;

			return this;
		}
	}

	/**
	 * Content of an inline ad. Its fields have only getters, but the lists they return are the
	 * stored objects, so callers can still change their contents.
	 */
	public static class InLine implements Serializable{
		private static final long serialVersionUID = 4150294746571996661L;

		private String adSystem;
		private String adTitle;
		/**
		 * impression holds one string and impressions a list; the builder sets them separately,
		 * and nothing links the two.
		 */
		private String impression;
		private List<String> impressions;
		/**
		 * Stays null when the builder never sets it, as do the other lists here.
		 */
		private List<Creative> creatives;
		private List<Creative.Linear.Extension> extensions;

		private InLine() {}

		public String getAdSystem() {
			return adSystem;
		}

		public String getAdTitle() {
			return adTitle;
		}

		public List<Creative> getCreatives() {
			return creatives;
		}

		public List<Creative.Linear.Extension> getExtensions() {
			return extensions;
		}

		public String getImpression() {
			return impression;
		}

		public List<String> getImpressions() {
			return impressions;
		}

		/**
		 * One creative, holding a sequence kept as text and one Linear, both null until set
		 * through Creative.Builder.
		 */
		public static class Creative implements Serializable{
			private static final long serialVersionUID = -8821953544591712120L;

			private String sequence;
			private Linear linear;

			private Creative() {}

			public Linear getLinear() {
				return linear;
			}

			public String getSequence() {
				return sequence;
			}

			/**
			 * Linear part of a creative, whose lists stay null unless Linear.Builder sets them.
			 */
			public static class Linear implements Serializable{
				private static final long serialVersionUID = -835577398496565760L;

				/**
				 * Kept as text that nothing in this class parses, and separate from the int
				 * duration on VastAdInfo.
				 */
				private String duration;
				private List<TrackingEvent> trackingEvents;
				private List<ClickThrough> videoClicks;
				private List<ClickTracking> clickTrackings;
				private List<CreativeExtension> creativeExtensions;
				private List<MediaFile> mediaFiles;

				private Linear() {}

				public List<ClickTracking> getClickTrackings() {
					return clickTrackings;
				}

				public List<CreativeExtension> getCreativeExtensions() {
					return creativeExtensions;
				}

				public String getDuration() {
					return duration;
				}

				public List<MediaFile> getMediaFiles() {
					return mediaFiles;
				}

				public List<TrackingEvent> getTrackingEvents() {
					return trackingEvents;
				}

				public List<ClickThrough> getVideoClicks() {
					return videoClicks;
				}

				/**
				 * Extra per-creative settings and notice URLs. Boolean fields default to false and
				 * int fields to 0 when the builder leaves them unset.
				 */
				public static class CreativeExtension implements Serializable{
					private static final long serialVersionUID = -6384924597850108830L;

					private String type;
					private String positionId;
					private boolean thirdPartyCreative;
					private String sdkExtension;
					private boolean mute;
					private int ui;
					private boolean ignoreDuration;

					private boolean oraAd;
					private String sdkMonitor;
					private String noAdReturnNoticeUrl;
					private String wrapperFillNoticeUrl;
					private String wrapperBackupNoticeUrl; // 备播广告返回监控
					private int owner;
					// 左上角（0 不展示、1，2，默认0）
					private int ignoreAdvert;

					private CreativeExtension() {}

					public ArrayList<Macro> getMacros() {
						return macros;
					}

					public int getIgnoreAdvert() {
						return ignoreAdvert;
					}

					public boolean getIgnoreDuration() {
						return ignoreDuration;
					}

					/**
					 * macros is the only field here with a public setter, so it can be replaced
					 * after building.
					 */
					private ArrayList<Macro> macros;

					public int getOwner() {
						return owner;
					}

					public boolean getMute() {
						return mute;
					}

					public boolean getThirdPartyCreative() {
						return thirdPartyCreative;
					}

					public String getNoAdReturnNoticeUrl() {
						return noAdReturnNoticeUrl;
					}

					public String getSdkMonitor() {
						return sdkMonitor;
					}

					public String getType() {
						return type;
					}

					public String getPositionId() {
						return positionId;
					}

					public String getSdkExtension() {
						return sdkExtension;
					}

					public int getUi() {
						return ui;
					}

					public boolean isOraAd() {
						return oraAd;
					}

					public void setMacros(ArrayList<Macro> macros) {
						this.macros = macros;
					}

					public String getWrapperFillNoticeUrl() {
						return wrapperFillNoticeUrl;
					}

					public String getWrapperBackupNoticeUrl() {
						return wrapperBackupNoticeUrl;
					}

					/**
					 * Name and value pair with public fields and the default constructor, so it is
					 * built directly rather than through a Builder.
					 */
					public static class Macro implements Serializable{
						private static final long serialVersionUID = -8999186919850306980L;

						public String name;
						public String value;
					}

					/**
					 * The field initializer makes the instance, so each Builder owns one
					 * CreativeExtension, and getCreativeExtension returns it live.
					 */
					public static class Builder implements Serializable{
						private static final long serialVersionUID = -6708252744141940700L;

						private CreativeExtension creativeExtension = new CreativeExtension();

						public CreativeExtension getCreativeExtension() {
							return creativeExtension;
						}

						public Builder setType(String type) {
							creativeExtension.type = type;

							return this;
						}

						public Builder setPositionId(String positionId) {
							creativeExtension.positionId = positionId;

							return this;
						}

						public Builder setThirdPartyCreative(
								boolean thirdPartyCreative) {
							creativeExtension.thirdPartyCreative = thirdPartyCreative;

							return this;
						}

						public Builder setSdkExtension(String sdkExtension) {
							creativeExtension.sdkExtension = sdkExtension;

							return this;
						}

						public Builder setUi(int ui) {
							creativeExtension.ui = ui;

							return this;
						}

						public Builder setIsOraAd(boolean oraAd) {
							creativeExtension.oraAd = oraAd;
							return this;
						}

						public Builder setSdkMonitor(String sdkMonitor) {
							creativeExtension.sdkMonitor = sdkMonitor;
							return this;
						}

						public Builder setNoAdReturnNoticeUrl(
								String noAdReturnNoticeUrl) {
							creativeExtension.noAdReturnNoticeUrl = noAdReturnNoticeUrl;
							return this;
						}

						public Builder setWrapperFillNoticeUrl(
								String wrapperFillNoticeUrl) {
							creativeExtension.wrapperFillNoticeUrl = wrapperFillNoticeUrl;
							return this;
						}

						public Builder setWrapperBackupNoticeUrl(
								String wrapperBackupNoticeUrl) {
							creativeExtension.wrapperBackupNoticeUrl = wrapperBackupNoticeUrl;
							return this;
						}

						public Builder setOwner(int owner) {
							creativeExtension.owner = owner;
							return this;
						}

						public Builder setMute(boolean mute) {
							creativeExtension.mute = mute;
							return this;
						}

						public Builder setMacros(ArrayList<Macro> macros) {
							creativeExtension.macros = macros;
							return this;
						}

						public Builder setIgnoreAdvert(int ignoreAdvert) {
							creativeExtension.ignoreAdvert = ignoreAdvert;
							return this;
						}

						public Builder setIgnoreDuration(boolean ignoreDuration) {
							creativeExtension.ignoreDuration = ignoreDuration;
							return this;
						}
					}
				}

				/**
				 * One tracking entry made of an event name, an offset and a tracking string.
				 * offset and tracking have public setters, so they can change after building, but
				 * event cannot.
				 */
				public static class TrackingEvent implements Serializable{
					private static final long serialVersionUID = 1564442104637279051L;

					/**
					 * Possible values for the event field, although the builder accepts any string
					 * and does not check it against them.
					 */
					public static final String START = "start";
					public static final String COMPLETE = "complete";
					public static final String CLICK = "click";
					public static final String PROGRESS = "progress";
					public static final String FIRST_QUARTILE = "firstQuartile";
					public static final String MID_POINT = "midpoint";
					public static final String THIRD_QUARTILE = "thirdQuartile";

					private String event;
					private String offset;
					private String tracking;

					private TrackingEvent() {}

					public String getEvent() {
						return event;
					}

					public String getOffset() {
						return offset;
					}

					public String getTracking() {
						return tracking;
					}

					public void setOffset(String offset) {
						this.offset = offset;
					}

					public void setTracking(String tracking) {
						this.tracking = tracking;
					}

					public static class Builder implements Serializable{
						private static final long serialVersionUID = 7028826735682707802L;

						/**
						 * Each TrackingEvent.Builder owns one event made by its field initializer,
						 * and getTrackingEvent returns it live.
						 */
						private TrackingEvent trackingEvent = new TrackingEvent();

						public TrackingEvent getTrackingEvent() {
							return trackingEvent;
						}

						public Builder setEvent(String event) {
							trackingEvent.event = event;

							return this;
						}

						public Builder setOffset(String offset) {
							trackingEvent.offset = offset;

							return this;
						}

						public Builder setTracking(String tracking) {
							trackingEvent.tracking = tracking;

							return this;
						}
					}
				}

				/**
				 * One media file entry whose type and url are public fields, so they can be
				 * written directly as well as through the builder. width and height default to 0.
				 */
				public static class MediaFile implements Serializable{
					private static final long serialVersionUID = -5364141951329799370L;

					private String delivery;
					private boolean maintainAspectRatio;
					private String id;
					private int width;
					private int height;
					public String type;
					public String url;

					private MediaFile() {}

					public String getDelivery() {
						return delivery;
					}

					public int getHeight() {
						return height;
					}

					public String getId() {
						return id;
					}

					public boolean getMaintainAspectRatio() {
						return maintainAspectRatio;
					}

					public String getType() {
						return type;
					}

					public String getUrl() {
						return url;
					}

					public int getWidth() {
						return width;
					}

					/**
					 * Standard MIME type strings for JPEG, PNG and MP4.
					 */
					public static final String FILETYPE_JPEG = "image/jpeg";
					public static final String FILETYPE_PNG = "image/png";
					public static final String FILETYPE_MP4 = "video/mp4";

					public static class Builder implements Serializable{
						private static final long serialVersionUID = 5399793826181093909L;

						/**
						 * getMediaFile returns the builder's single instance, so setter calls made
						 * after it still change that MediaFile.
						 */
						private MediaFile mediaFile = new MediaFile();

						public MediaFile getMediaFile() {
							return mediaFile;
						}

						public Builder setDelivery(String delivery) {
							mediaFile.delivery = delivery;

							return this;
						}

						public Builder setHeight(int height) {
							mediaFile.height = height;

							return this;
						}

						public Builder setId(String id) {
							mediaFile.id = id;

							return this;
						}

						public Builder setMaintainAspectRatio(
								boolean maintainAspectRatio) {
							mediaFile.maintainAspectRatio = maintainAspectRatio;

							return this;
						}

						public Builder setType(String type) {
							mediaFile.type = type;

							return this;
						}

						public Builder setUrl(String url) {
							mediaFile.url = url;

							return this;
						}

						public Builder setWidth(int width) {
							mediaFile.width = width;

							return this;
						}
					}

				}

				/**
				 * Holds one click-through URL string that is set only through its Builder.
				 */
				public static class ClickThrough implements Serializable{
					private static final long serialVersionUID = -564346368391647543L;

					private String clickThroughUrl;

					private ClickThrough() {}

					public String getClickThroughUrl() {
						return clickThroughUrl;
					}

					public static class Builder implements Serializable{
						private static final long serialVersionUID = 1201274972810305909L;

						private ClickThrough clickThrough = new ClickThrough();

						public ClickThrough getClickThrough() {
							return clickThrough;
						}

						public Builder setClickThroughUrl(String clickThroughUrl) {
							clickThrough.clickThroughUrl = clickThroughUrl;

							return this;
						}
					}
				}

				/**
				 * Holds one click-tracking string and, unlike ClickThrough, has a public setter,
				 * so the value can change after building.
				 */
				public static class ClickTracking implements Serializable{
					private static final long serialVersionUID = -6483546863296923727L;

					private String clickTrackingUrl;

					private ClickTracking() {}

					public String getClickTrackingUrl() {
						return clickTrackingUrl;
					}

					public void setClickTrackingUrl(String clickTrackingUrl) {
						this.clickTrackingUrl = clickTrackingUrl;
					}

					public static class Builder implements Serializable{
						private static final long serialVersionUID = 1201274972810305909L;

						private ClickTracking clickTracking = new ClickTracking();

						public ClickTracking getClickTracking() {
							return clickTracking;
						}

						public Builder setClickTrackingUrl(String clickTrackingUrl) {
							clickTracking.clickTrackingUrl = clickTrackingUrl;

							return this;
						}
					}
				}

				/**
				 * Wrapper ad data made of the ad system, a VAST tag URI string and the same
				 * impression, creatives and extensions fields that InLine has, all filled through
				 * Wrapper.Builder.
				 */
				public static class Wrapper implements Serializable{
					private static final long serialVersionUID = 6724061023671257688L;

					private String adSystem;
					private String vastAdTagUri;
					private String impression;
					private List<String> impressions;
					/**
					 * Stays null unless Wrapper.Builder sets it, and the creatives and extensions
					 * here are separate from any InLine on the same ad.
					 */
					private List<Creative> creatives;
					private List<Extension> extensions;

					private Wrapper() {}

					public String getAdSystem() {
						return adSystem;
					}

					public List<Creative> getCreatives() {
						return creatives;
					}

					public List<Extension> getExtensions() {
						return extensions;
					}

					public String getImpression() {
						return impression;
					}

					public List<String> getImpressions() {
						return impressions;
					}

					public String getVastAdTagUri() {
						return vastAdTagUri;
					}

					public static class Builder implements Serializable{
						private static final long serialVersionUID = -5473357271493713657L;

						private Wrapper wrapper = new Wrapper();

						public Wrapper getWrapper() {
							return wrapper;
						}

						public Builder setAdSystem(String adSystem) {
							wrapper.adSystem = adSystem;

							return this;
						}

						public Builder setCreatives(List<Creative> creatives) {
							wrapper.creatives = creatives;

							return this;
						}

						public Builder setExtensions(List<Extension> extensions) {
							wrapper.extensions = extensions;

							return this;
						}

						public Builder setImpression(String impression) {
							wrapper.impression = impression;

							return this;
						}

						public Builder setImpressions(List<String> impressions) {
							wrapper.impressions = impressions;

							return this;
						}

						public Builder setVastAdTagUri(String vastAdTagUri) {
							wrapper.vastAdTagUri = vastAdTagUri;

							return this;
						}
					}
				}

				/**
				 * Holds a list of backup VastAdInfo objects, so each backup can itself carry
				 * inLine, wrapper and further backups.
				 */
				public static class Extension implements Serializable{
					private static final long serialVersionUID = -7771833349946586705L;

					/**
					 * Null until set through Extension.Builder, which stores the list as given.
					 */
					private List<VastAdInfo> backupAdList;

					private Extension() {}

					public List<VastAdInfo> getBackupAdList() {
						return backupAdList;
					}

					public static class Builder implements Serializable{
						private static final long serialVersionUID = -6235725237512459217L;

						private Extension extension = new Extension();

						public Extension getExtension() {
							return extension;
						}

						public Builder setBackupAdList(List<VastAdInfo> backupAdList) {
							extension.backupAdList = backupAdList;

							return this;
						}
					}
				}

				/**
				 * Creates the Linear in its constructor, and the setters store the given lists as
				 * they are, without copying.
				 */
				public static class Builder implements Serializable{
					private static final long serialVersionUID = 6347180024470497864L;

					private Linear linear;

					public Linear getLinear() {
						return linear;
					}

					public Builder() {
						this.linear = new Linear();
					}

					public Builder setClickTrackings(
							List<ClickTracking> clickTrackings) {
						linear.clickTrackings = clickTrackings;

						return this;
					}

					public Builder setCreativeExtensions(
							List<CreativeExtension> creativeExtensions) {
						linear.creativeExtensions = creativeExtensions;

						return this;
					}

					public Builder setDuration(String duration) {
						linear.duration = duration;

						return this;
					}

					public Builder setMediaFiles(List<MediaFile> mediaFiles) {
						linear.mediaFiles = mediaFiles;

						return this;
					}

					public Builder setTrackingEvents(
							List<TrackingEvent> trackingEvents) {
						linear.trackingEvents = trackingEvents;

						return this;
					}

					public Builder setVideoClicks(List<ClickThrough> videoClicks) {
						linear.videoClicks = videoClicks;

						return this;
					}
				}
			}

			/**
			 * Follows the same pattern for Creative: the constructor makes the instance, and the
			 * setters fill it and return this.
			 */
			public static class Builder implements Serializable{
				private static final long serialVersionUID = 5242180540824418131L;

				private Creative creative;

				public Creative getCreative() {
					return creative;
				}

				public Builder() {
					this.creative = new Creative();
				}

				public Builder setLinear(Linear linear) {
					creative.linear = linear;

					return this;
				}

				public Builder setSequence(String sequence) {
					creative.sequence = sequence;

					return this;
				}
			}
		}

		/**
		 * Creates the InLine once, and getInLine returns that same instance, so later setter calls
		 * still change it.
		 */
		public static class Builder implements Serializable{
			private static final long serialVersionUID = 8344672176382397085L;

			private InLine inLine;

			public Builder() {
				this.inLine = new InLine();
			}

			public Builder setAdSystem(String adSystem) {
				inLine.adSystem = adSystem;

				return this;
			}

			public Builder setAdTitle(String adTitle) {
				inLine.adTitle = adTitle;

				return this;
			}

			/**
			 * Stores the caller's list itself, so later changes to that list show in the built
			 * InLine.
			 */
			public Builder setCreatives(List<Creative> creatives) {
				inLine.creatives = creatives;

				return this;
			}

			public Builder setExtensions(
					List<Creative.Linear.Extension> extensions) {
				inLine.extensions = extensions;

				return this;
			}

			public Builder setImpression(String impression) {
				inLine.impression = impression;

				return this;
			}

			public Builder setImpressions(List<String> impressions) {
				inLine.impressions = impressions;

				return this;
			}

			public InLine getInLine() {
				return inLine;
			}
		}
	}
}
