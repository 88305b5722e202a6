/*
 * Keeps the user's music, audio and radio collections in three greenDAO tables, mirrors adds and
 * edits to a cloud collection service, and caches entries in memory by media id. The single shared
 * instance does nothing until init has run; until then the collection operations fail with code
 * -3, and each one then picks the DAO for the requested entity class. Loads and checks query the
 * local tables on the RxJava io scheduler and deliver results on the Android main thread. Adds and
 * edits go to the cloud first, and only when the cloud accepts them is the returned update time
 * stored and the same change written to the local table and the cache.
 */
package com.mivaro.aiheadset.collection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.collection.bean.CollectionList;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.collection.bean.RadioCollection;
import com.mivaro.aiheadset.collection.operation.CollectionOperation;
import com.mivaro.aiheadset.collection.operation.CollectionOperationList;
import com.mivaro.aiheadset.collection.operation.MusicCollectionOperationList;
import com.mivaro.aiheadset.db.AudioCollectionDao;
import com.mivaro.aiheadset.db.MusicCollectionDao;
import com.mivaro.aiheadset.db.RadioCollectionDao;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.LruMap;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.cloud.collection.CloudMediaCollectionManager;
import com.mivaro.cloud.collection.CollectionItem;
import com.mivaro.cloud.collection.operation.CloudCollectionOperationList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaCollectionManager {

	/**
	 * Upper bound on stored music collections; prepareMusicCollection rejects an add once the
	 * music table holds this many rows, and loadMusicCollections asks for the same number of rows.
	 */
	private static final int COLLECTION_MAX_COUNT = 200;

	/**
	 * Non-null only between init and release; every operation that checks it refuses to run while
	 * it is null, and init uses it to ignore repeated calls.
	 */
	private volatile Context context = null;

	private com.mivaro.aiheadset.net.PostApiTask cancellable = null;

	// 内存缓存
	private LruMap<String, AbstractMediaCollection> collectionCache;
	// 数据库操作类
	private MusicCollectionDao musicDao;
	private RadioCollectionDao radioDao;
	private AudioCollectionDao audioDao;

	/**
	 * Changed only through setDbSyncing; while true, addMusicCollection, addCollection and
	 * operateCollections fail with code -10, whereas loads, checks, cloud inserts and clears still
	 * run.
	 */
	private boolean dbSyncing = false;		// 数据库是否在同步数据中

	/**
	 * The JVM builds the holder's instance on first access; the caller must still call init before
	 * the instance does any work.
	 */
	public static MediaCollectionManager getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		private static MediaCollectionManager instance = new MediaCollectionManager();
	}

	/**
	 * Only the first call after construction or after release takes effect; it keeps the
	 * application context rather than the one passed in and fetches the three DAOs from the
	 * application's DAO session.
	 */
	public void init(Context context) {
		if (this.context != null) {
			return;
		}
		this.context = context.getApplicationContext();
		// Shared by all three entity classes and keyed by media id; a key may map to null, which
		// checkCollection and hasCollection read as a known non-collected id, while an entry of
		// another class falls through to a database query.
		collectionCache = new LruMap<>(100);
		musicDao = HeadsetApplication.getAppInstance().getDao().getMusicCollectionDao();
		audioDao = HeadsetApplication.getAppInstance().getDao().getAudioCollectionDao();
		radioDao = HeadsetApplication.getAppInstance().getDao().getRadioCollectionDao();
	}

	/**
	 * Cancels the request held in cancellable if there is one, drops the DAOs and the cache, and
	 * clears the context so a later init can rebuild everything; calls before init or after a
	 * previous release return at once.
	 */
	public void release() {
		if (context == null) {
			return;
		}
		if (cancellable != null) {
			cancellable.cancel();
		}
		musicDao = null;
		audioDao = null;
		radioDao = null;
		collectionCache.clear();
		this.context = null;
	}

// Load
	/**
	 * 加载所有收藏的音乐
	 */
	public void loadMusicCollections(final LoadCallback<MusicCollection> callback) {
		// Starts at the first row and asks for up to 200 rows, the same as the music limit, so the
		// whole music table comes back in one page.
		loadCollections(0, 200, callback, MusicCollection.class);
	}

	/**
	 * 加载部分收藏的有声节目
	 * @param offset	偏移量
	 * @param count		加载数量
	 */
	public void loadAudioCollections(final int offset, final int count,
									 @NonNull final LoadCallback<AudioCollection> callback) {
		loadCollections(offset, count, callback, AudioCollection.class);
	}

	/**
	 * 加载指定媒资类型的收藏
	 * @param section 	指定媒资类型
	 * @param offset	偏移量
	 * @param count		加载数量
	 */
	private <T extends AbstractMediaCollection> void loadCollections(final int offset, final int count,
																	 @NonNull final LoadCallback<T> callback,
																	 final Class<T> section) {
		LogUtils.debug("load " + count + " " + section.getSimpleName() + "s from " + offset);
		if (context == null) {
			LogUtils.warn("MediaCollectionManager not init yet.");
			if (callback != null) {
				callback.onFailure(-3, "MediaCollectionManager not init yet.");
			}
			return;
		}

		// Null for entity classes other than music, audio and radio, and also after release; both
		// cases are reported as unsupported with -3.
		AbstractDao<T, String> dao = getDao(section);
		if (dao == null) {
			if (callback != null) {
				callback.onFailure(-3, "Not supported " + section);
			}
			return;
		}

		// Passes count through the stream as c so that queryCollectionPage runs on the io
		// scheduler; the page and total reach onLoaded on the main thread, and any query exception
		// becomes onFailure with -3.
		Observable.just(count)
				.map(c -> (CollectionList<T>) queryCollectionPage(dao, offset, section, count, c))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<CollectionList<T>>() {
					@Override
					public void onSubscribe(Disposable d) {}

					@Override
					public void onNext(CollectionList<T> list) {
						if (callback != null) {
							callback.onLoaded(list, list.getTotalSize());
						}
					}

					@Override
					public void onError(Throwable e) {
						if (callback != null) {
							callback.onFailure(-3, String.valueOf(e));
						}
					}

					@Override
					public void onComplete() {}
				});
	}

	/**
	 * Orders the page by the class's sort property, highest first; c and count carry the same
	 * value, and c <= 0 drops the limit so every row from offset on is returned. The total counts
	 * the whole table, not the page: with 35 rows, offset 20 and count 10, the list holds the 21st
	 * to 30th rows in sort order and the total is 35.
	 */
	private CollectionList queryCollectionPage(AbstractDao dao, int offset,
													Class section, int count, Integer c) throws Exception {
		final QueryBuilder query = c <= 0 ?
				dao.queryBuilder()
						.offset(offset)
						.orderDesc(getSortProperty(section))
				:
				dao.queryBuilder()
						.offset(offset)
						.limit(count)
						.orderDesc(getSortProperty(section));
		return new CollectionList<>(query.list(), (int)dao.queryBuilder().count());
	}

	/**
	 * Matches the exact class, so a subclass gets null; the double cast through the raw type lets
	 * each concrete DAO pass as AbstractDao<T, String>.
	 */
	private <T extends AbstractMediaCollection> AbstractDao<T, String> getDao(Class<T> section) {
		if (MusicCollection.class.equals(section)) {
			return (AbstractDao<T, String>) (AbstractDao) musicDao;
		} else if (AudioCollection.class.equals(section)) {
			return (AbstractDao<T, String>) (AbstractDao) audioDao;
		} else if (RadioCollection.class.equals(section)) {
			return (AbstractDao<T, String>) (AbstractDao) radioDao;
		}
		return null;
	}

	/**
	 * Returns the mediaId column of the matching table for lookups by media id; null for any other
	 * class, which callers treat as unsupported.
	 */
	private <T extends AbstractMediaCollection> Property getMediaIdProperty(Class<T> section) {
		if (MusicCollection.class.equals(section)) {
			return MusicCollectionDao.Properties.mediaId;
		} else if (AudioCollection.class.equals(section)) {
			return AudioCollectionDao.Properties.mediaId;
		} else if (RadioCollection.class.equals(section)) {
			return RadioCollectionDao.Properties.mediaId;
		}
		return null;
	}

	/**
	 * Numeric type passed to CloudMediaCollectionManager.operate and used as the key under which
	 * HeadsetPrefs stores the last update time; 0 means the class is none of the three.
	 */
	public static <T extends AbstractMediaCollection> int getCollectionType(Class<T> section) {
		if (MusicCollection.class.equals(section)) {
			return 1;
		} else if (AudioCollection.class.equals(section)) {
			return 2;
		} else if (RadioCollection.class.equals(section)) {
			return 3;
		}
		return 0;
	}

	/**
	 * Column for the descending order in page loads: music by its assigned sort value, audio and
	 * radio by the time they were collected; null for other classes.
	 */
	public <T extends AbstractMediaCollection> Property getSortProperty(Class<T> section) {
		if (MusicCollection.class.equals(section)) {
			return MusicCollectionDao.Properties.sortValue;
		} else if (AudioCollection.class.equals(section)) {
			return AudioCollectionDao.Properties.collectionTime;
		} else if (RadioCollection.class.equals(section)) {
			return RadioCollectionDao.Properties.collectionTime;
		}
		return null;
	}

// Check
	/**
	 * 判断媒资是否是收藏状态
	 * @param mediaId	媒资ID
	 */
	public void checkMusicCollection(String mediaId,
									 final CheckCallback<MusicCollection> callback) {
		checkCollection(mediaId, callback, MusicCollection.class);
	}

	public void checkAudioCollection(String mediaId,
									 final CheckCallback<AudioCollection> callback) {
		checkCollection(mediaId, callback, AudioCollection.class);
	}

	/**
	 * Answers from the cache when it can, otherwise from a database lookup; onResult gets false
	 * with a null entity when the id is not collected, and cache hits and precondition failures
	 * are reported at once on the caller's thread.
	 */
	private <T extends AbstractMediaCollection> void checkCollection(final String mediaId,
																		   final CheckCallback<T> callback,
																		   @NonNull final Class<T> section) {
		LogUtils.debug("check " + section.getSimpleName() + " by mediaId: " + mediaId);
		if (context == null) {
			LogUtils.warn("MediaCollectionManager not init yet.");
			if (callback != null) {
				callback.onFailure(mediaId, -3, "MediaCollectionManager not init yet.");
			}
			return;
		}
		// 读取缓存
		if (collectionCache.containsKey(mediaId)) {
			AbstractMediaCollection check = collectionCache.get(mediaId);
			if (check == null) {
				if (callback != null) {
					callback.onResult(mediaId, false, null);
				}
				return;
			} else if (check.getClass().equals(section)) {
				try {
					if (callback != null) {
						callback.onResult(mediaId, true, (T) check);
					}
					return;
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		}

		AbstractDao<T, String> dao = getDao(section);
		Property mediaIdProperty = getMediaIdProperty(section);
		// Unsupported classes fail with code 0 here, unlike the -3 used by loads and adds.
		if (dao == null || mediaIdProperty == null) {
			if (callback != null) {
				callback.onFailure(mediaId, 0, "Not supported " + section);
			}
			return;
		}

		// RxJava does not let map emit null, so the lookup result, which is null when no row
		// matches, is wrapped in a one-element list; onNext unwraps it and reports collected when
		// it is non-null. This path reads the database but does not fill the cache.
		Observable.just(mediaId)
				.map(id -> Collections.singletonList((T) queryByMediaId(dao, mediaIdProperty, id)))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<T>>() {
					@Override
					public void onSubscribe(Disposable d) {}

					@Override
					public void onNext(List<T> list) {
						T t = list.get(0);
						if (callback != null) {
							callback.onResult(mediaId, (t != null), t);
						}
					}

					@Override
					public void onError(Throwable e) {
						if (callback != null) {
							callback.onFailure(mediaId, -3, String.valueOf(e));
						}
					}

					@Override
					public void onComplete() {}
				});
	}

	/**
	 * Returns the row whose media id column equals mediaId, or null when no row does.
	 */
	private static AbstractMediaCollection queryByMediaId(AbstractDao dao,
														  Property mediaIdProperty, String mediaId) throws Exception {
		return (AbstractMediaCollection) dao.queryBuilder()
				.where(mediaIdProperty.eq(mediaId))
				.unique();
	}

	/**
	 * 批量检查媒资是否是收藏状态
	 * @param mediaIds  媒资IDs
	 */
	public void batchCheckMusicCollections(final List<String> mediaIds,
										   final BatchCheckCallback callback) {
		batchCheckCollections(mediaIds, callback, MusicCollection.class);
	}

	public void batchCheckAudioCollections(final List<String> mediaIds,
										   final BatchCheckCallback callback) {
		batchCheckCollections(mediaIds, callback, AudioCollection.class);
	}

	/**
	 * Emits each media id on the io scheduler, keeps those hasCollection accepts, and gathers them
	 * into a set on the main thread, so duplicate ids collapse and an empty input list yields an
	 * empty set through onChecked. An exception from any lookup ends the stream with onFailure and
	 * no set.
	 */
	private <T extends AbstractMediaCollection> void batchCheckCollections(final List<String> mediaIds,
																						final BatchCheckCallback callback,
																						@NonNull final Class<T> section) {
		LogUtils.debug("Batch check " + section.getSimpleName() + "s");
		if (context == null) {
			LogUtils.warn("MediaCollectionManager not init yet.");
			if (callback != null) {
				callback.onFailure(-3, "MediaCollectionManager not init yet.");
			}
			return;
		}

		AbstractDao<T, String> dao = getDao(section);
		Property mediaIdProperty = getMediaIdProperty(section);
		if (dao == null || mediaIdProperty == null) {
			if (callback != null) {
				callback.onFailure(0, "Not supported " + section);
			}
			return;
		}

		Observable.fromIterable(mediaIds)
				.flatMap(Observable::just)
				.filter(mediaId -> hasCollection(section, dao, mediaIdProperty, mediaId))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					// Created in onSubscribe, which RxJava calls before any onNext, so each call
					// starts with an empty set.
					HashSet<String> existing;
					@Override
					public void onSubscribe(Disposable d) {
						existing = new HashSet<>();
					}

					@Override
					public void onNext(@NonNull String s) {
						existing.add(s);
					}

					@Override
					public void onError(Throwable e) {
						if (callback != null) {
							callback.onFailure(-3, String.valueOf(e));
						}
					}

					@Override
					public void onComplete() {
						if (callback != null) {
							callback.onChecked(existing);
						}
					}
				});
	}

	/**
	 * Applies the same cache rules as checkCollection, then counts matching rows, a count above
	 * zero meaning collected; it runs on the io scheduler inside the filter.
	 */
	private boolean hasCollection(Class section, AbstractDao dao,
								  Property mediaIdProperty, String mediaId) throws Exception {
		if (collectionCache.containsKey(mediaId)) {
			AbstractMediaCollection check = collectionCache.get(mediaId);
			if (check == null) {
				return false;
			} else if (check.getClass().equals(section)) {
				return true;
			}
		}
		return dao.queryBuilder()
				.where(mediaIdProperty.eq(mediaId))
				.count() > 0;
	}

	/**
	 * 获取收藏音乐的数量
	 */
	public long getMusicCollectionCount() {
		// Runs the count query on the caller's thread; before init or after release the DAO is
		// null and the count is 0.
		if (musicDao == null) {
			return 0;
		} else {
			return musicDao.queryBuilder().count();
		}
	}

// Add
	/**
	 * 添加音乐收藏
	 */
	public void addMusicCollection(@NonNull final MusicCollection collection,
								   final AddCallback<MusicCollection> callback) {
		if (context == null) {
			LogUtils.warn("MediaCollectionManager not init yet.");
			if (callback != null) {
				callback.onFailure(collection, -3, "MediaCollectionManager not init yet.");
			}
			return;
		}

		// The sync flag is checked before any work; prepareMusicCollection then runs on the io
		// scheduler and the prepared entity goes to addCollection on the main thread, which
		// repeats both checks.
		if (dbSyncing) {
			if (callback != null) {
				callback.onFailure(collection, -10,"Database not sync complete.");
			}
			return;
		}

		// 准备排序值
		Observable.just(collection)
				.map(this::prepareMusicCollection)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				// 添加收藏
				.subscribe(new Observer<MusicCollection>() {
					@Override
					public void onSubscribe(Disposable d) {}

					@Override
					public void onNext(MusicCollection collection) {
						addCollection(collection, callback, MusicCollection.class);
					}

					@Override
					public void onError(Throwable e) {
						if (callback != null) {
							// A full music table is reported as -1 with the exception message; any
							// other failure during preparation is -3.
							if (e instanceof MusicCollectionFullException) {
								callback.onFailure(collection, -1, e.getMessage());
							} else {
								callback.onFailure(collection, -3, String.valueOf(e));
							}
						}
					}

					@Override
					public void onComplete() {}
				});
	}

	/**
	 * 准备音乐收藏（计算排序值）
	 */
	private MusicCollection prepareMusicCollection(MusicCollection collection) throws Exception {
		// 判断是否超过200首
		if (musicDao.queryBuilder().count() >= COLLECTION_MAX_COUNT) {
			// The limit is checked before the cloud call, so with 200 music rows the add fails
			// without contacting the server.
			throw new MusicCollectionFullException(COLLECTION_MAX_COUNT);
		}
		// 找到当前最大的排序值
		List<MusicCollection> list = musicDao.queryBuilder()
				.orderDesc(MusicCollectionDao.Properties.sortValue)
				.limit(1)
				.list();
		// Reads the one row with the highest sort value and uses that value plus one, or 0 for an
		// empty table: with values 0 to 7 stored, the new entry gets 8 and comes first in a
		// descending load.
		collection.setSortValue((list.size() > 0 ? (list.get(0).getSortValue() + 1) : 0));
		return collection;
	}

	/**
	 * 添加有声收藏
	 */
	public void addAudioCollection(AudioCollection collection,
								   AddCallback<AudioCollection> callback) {
		// Goes straight to addCollection with neither the count limit nor a sort value; audio
		// pages are ordered by collection time instead.
		addCollection(collection, callback, AudioCollection.class);
	}

	/**
	 * 增加收藏
	 * @param collection	收藏媒资
	 * @param callback		回调
	 * @param <T>			媒资类
	 */
	private <T extends AbstractMediaCollection> void addCollection(@NonNull final T collection,
																		 final AddCallback<T> callback,
																		 Class<T> section) {
		LogUtils.debug("Add " + collection);
		if (context == null) {
			LogUtils.warn("MediaCollectionManager not init yet.");
			if (callback != null) {
				callback.onFailure(collection, -3, "MediaCollectionManager not init yet.");
			}
			return;
		}

		if (dbSyncing) {
			if (callback != null) {
				callback.onFailure(collection, -10,"Database not sync complete.");
			}
			return;
		}

		AbstractDao<T, String> dao = getDao(section);
		if (dao == null) {
			if (callback != null) {
				callback.onFailure(collection, -3, "Not supported " + section);
			}
			return;
		}

		// The entity is converted into a cloud item first; invalid JSON content fails the add
		// before any request is sent.
		CollectionItem addItem;
		try {
			addItem = collection.toCloudCollection();
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(collection, -3, e.getMessage());
			}
			return;
		}
		// The cloud add comes first; only on success is the update time stored under the item's
		// type and the entity written locally, so a cloud failure leaves the local table and cache
		// unchanged and passes the cloud's error code through.
		CloudMediaCollectionManager.getInstance().addItem(addItem, new CloudMediaCollectionManager.AddCallback() {
			@Override
			public void onSuccess(CollectionItem item, long updateTime) {
				HeadsetPrefs.setUpdateTime(context, addItem.getType(), updateTime);
				persistCollection(collection, callback, dao);
			}

			@Override
			public void onFailure(CollectionItem item, int errCode, String errMsg) {
				if (callback != null) {
					callback.onFailure(collection, errCode, errMsg);
				}
			}
		});

	}

	private <T extends AbstractMediaCollection> void persistCollection(@NonNull final T collection,
																		   final AddCallback<T> callback,
																		   AbstractDao<T, String> dao) {
		// The context is checked again because release may have run while the cloud request was
		// pending.
		if (context == null) {
			LogUtils.warn("MediaCollectionManager not init yet.");
			if (callback != null) {
				callback.onFailure(collection, -3, "MediaCollectionManager not init yet.");
			}
			return;
		}

		// The write runs on the io scheduler; on success the entity is cached under its media id
		// on the main thread before onSuccess, so a following checkCollection can answer from the
		// cache.
		Observable.just(collection)
				.map(c -> (T) writeCollection(dao, c))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<T>() {
					@Override
					public void onSubscribe(Disposable d) {}

					@Override
					public void onNext(T t) {
						if (callback != null) {
							if (t != null) {
								collectionCache.put(t.getMediaId(), t);
								callback.onSuccess(t);
							} else {
								callback.onFailure(t, -3, "Null collection.");
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						if (callback != null) {
							callback.onFailure(collection, -3, String.valueOf(e));
						}
					}

					@Override
					public void onComplete() { }
				});

	}

	// Write collection to database
	private static AbstractMediaCollection writeCollection(AbstractDao dao,
														   AbstractMediaCollection collection) throws Exception {
		// insertOrReplace overwrites a row with the same key instead of failing on it.
		dao.insertOrReplace(collection);
		return collection;
	}

// Operate
	/**
	 * 编辑收藏
	 */
	public <T extends AbstractMediaCollection> void operateCollection(T collection, OperationCallback callback) {
		// Wraps the one entity in an operation list and uses its runtime class as section, so only
		// an exact MusicCollection, AudioCollection or RadioCollection class gets a DAO.
		@SuppressWarnings(value = "unchecked")
		CollectionOperationList<T> operations = new CollectionOperationList.AudioOperationBuilder()
				.add(collection)
				.build();
		operateCollections(operations, callback, (Class<T>) collection.getClass());
	}

	/**
	 * 编辑音乐收藏
	 */
	public void operateMusicCollections(MusicCollectionOperationList operations, OperationCallback callback) {
		operateCollections(operations, callback, MusicCollection.class);
	}

	/**
	 * 编辑收藏列表
	 */
	public <T extends AbstractMediaCollection> void operateCollections(CollectionOperationList<T> operations, OperationCallback callback, final Class<T> section) {
		LogUtils.debug("Operate " + section.getSimpleName() + ": " + operations);
		if (context == null) {
			LogUtils.warn("MediaCollectionManager not init yet.");
			if (callback != null) {
				callback.onFailure(-3, "MediaCollectionManager not init yet.");
			}
			return;
		}

		if (dbSyncing) {
			if (callback != null) {
				callback.onFailure(-10,"Database not sync complete.");
			}
			return;
		}

		AbstractDao<T, String> dao = getDao(section);
		if (dao == null) {
			if (callback != null) {
				callback.onFailure(-3, "Not supported " + section);
			}
			return;
		}

		// Every operation is converted before the cloud call; a JSONException in any of them fails
		// the whole batch and nothing is sent.
		CloudCollectionOperationList.Builder builder = new CloudCollectionOperationList.Builder();
		for (CollectionOperation operation : operations) {
			try {
				operation.appendTo(builder);
			} catch (JSONException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onFailure(-3, e.getMessage());
				}
				return;
			}
		}

		// Once the cloud accepts the batch, the returned update time is saved under this class's
		// type and the same operations are applied to the local table and cache; the type argument
		// tells the cloud which collection the batch belongs to.
		CloudMediaCollectionManager.getInstance().operate(builder.build(), new CloudMediaCollectionManager.OperateCallback() {
			@Override
			public void onSuccess(long updateTime) {
				HeadsetPrefs.setUpdateTime(context, getCollectionType(section), updateTime);
				// 更新本地收藏
				applyOperations(operations, callback, dao);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				if (callback != null) {
					callback.onFailure(errCode, errMsg);
				}
			}
		}, getCollectionType(section));
	}

	private <T extends AbstractMediaCollection> void applyOperations(CollectionOperationList<T> operations,
																		   OperationCallback callback,
																		   AbstractDao<T, String> dao) {
		if (context == null) {
			LogUtils.warn("MediaCollectionManager not init yet.");
			if (callback != null) {
				callback.onFailure(-3, "MediaCollectionManager not init yet.");
			}
			return;
		}

		// Applies the operations in list order on the io scheduler, and each applied operation
		// then updates the cache on the main thread. The first operation whose database step fails
		// ends the stream with -3; operations applied before it stay in the database, and
		// onComplete2 runs only when all succeeded.
		Observable.fromIterable(operations)
				.flatMap(Observable::just)
				.map(o -> (CollectionOperation<T>) applyOperation(dao, o))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<CollectionOperation<T>>() {
					@Override
					public void onSubscribe(Disposable d) {}

					@Override
					public void onNext(@NonNull CollectionOperation<T> operation) {
						operation.applyToCache(collectionCache);
					}

					@Override
					public void onError(Throwable e) {
						if (callback != null) {
							callback.onFailure(-3, String.valueOf(e));
						}
					}

					@Override
					public void onComplete() {
						if (callback != null) {
							callback.onComplete2();
						}
					}
				});
	}

	private static CollectionOperation applyOperation(AbstractDao dao,
													  CollectionOperation operation) throws Exception{
		// A false result from applyToDatabase becomes an exception so the stream stops at this
		// operation.
		if (!operation.applyToDatabase(dao)) {
			throw new IllegalStateException("Operate database failed. ");
		}
		return operation;
	}

	/**
	 * 批量插入云端收藏到本地数据库
	 */
	public <T extends AbstractMediaCollection> void insertCloudCollections(List<CollectionItem> collections, OperationCallback callback, Class<T> section) {
		if (context == null) {
			LogUtils.warn("MediaCollectionManager not init yet.");
			if (callback != null) {
				callback.onFailure(-3, "MediaCollectionManager not init yet.");
			}
			return;
		}

		AbstractDao<T, String> dao = getDao(section);
		if (dao == null) {
			if (callback != null) {
				callback.onFailure(-3, "Not supported " + section);
			}
			return;
		}

		// Parsing and inserting run together on the io scheduler; each inserted entity is logged
		// on the main thread and onComplete2 follows the last one. This path checks neither the
		// sync flag nor the cache.
		Observable.create(emitter -> parseCloudCollections(collections, section, dao, emitter))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(o -> logInsertedCollection((AbstractMediaCollection) o),
						o -> notifyInsertError(callback, o),
						() -> notifyInsertComplete(callback));
	}

	/**
	 * Builds each entity through section's no-argument constructor, copies the media id, create
	 * time and cloud id, reads the other fields from the item's JSON content and inserts or
	 * replaces the row. The first item that cannot be built or parsed emits onError and stops the
	 * loop, so items before it stay in the table and later ones are not written.
	 */
	@SuppressWarnings(value = "unchecked")
	private static void parseCloudCollections(List collections, Class section, AbstractDao dao,
											  ObservableEmitter emitter) throws Exception {
		for (CollectionItem cloudCollection : (List<CollectionItem>) collections) {
			AbstractMediaCollection collection;
			try {
				collection = (AbstractMediaCollection) section.newInstance();
				collection.setMediaId(cloudCollection.getMediaId());
				collection.setCollectionTime(cloudCollection.getCreateTime());
				collection.setCloudId(cloudCollection.getId());
				collection.readJSONObject(new JSONObject(cloudCollection.getContent()));
				dao.insertOrReplace(collection);
				emitter.onNext(collection);
			} catch (IllegalAccessException | InstantiationException | JSONException e) {
				emitter.onError(e);
				return;
			}
		}
		emitter.onComplete();
	}

	private static void logInsertedCollection(AbstractMediaCollection t) throws Exception {
		// Logs each inserted entity only when the debug_mode config flag is on.
		if (ConfigManager.getInstance().getBoolean("debug_mode")) {
			LogUtils.verbose("Success insert " + t);
		}
	}

	private static void notifyInsertError(OperationCallback callback, Throwable t) throws Exception {
		if (callback != null) {
			callback.onFailure(-3, String.valueOf(t));
		}
	}

	private static void notifyInsertComplete(OperationCallback callback) throws Exception {
		if (callback != null) {
			callback.onComplete2();
		}
	}

	/**
	 * 清空收藏列表
	 */
	public <T extends AbstractMediaCollection> void clearCollections(OperationCallback callback, Class<T> section) {
		if (context == null) {
			LogUtils.warn("MediaCollectionManager not init yet.");
			if (callback != null) {
				callback.onFailure(-3, "MediaCollectionManager not init yet.");
			}
			return;
		}

		AbstractDao<T, String> dao = getDao(section);
		if (dao == null) {
			if (callback != null) {
				callback.onFailure(-3, "Not supported " + section);
			}
			return;
		}

		// deleteAll runs on the io scheduler and emits no items, so the outcome reaches the
		// callback only through onComplete2 or onFailure with -3.
		Observable.<String>create(emitter -> deleteAllCollections(dao, emitter))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(LogUtils::debug,
						t -> notifyClearError(callback, t),
						() -> notifyClearComplete(callback));
	}

	private static void deleteAllCollections(AbstractDao dao, ObservableEmitter emitter) throws Exception {
		dao.deleteAll();
		emitter.onComplete();
	}

	private static void notifyClearError(OperationCallback callback, Throwable t) throws Exception {
		if (callback != null) {
			callback.onFailure(-3, String.valueOf(t));
		}
	}

	private static void notifyClearComplete(OperationCallback callback) throws Exception {
		if (callback != null) {
			callback.onComplete2();
		}
	}

	/**
	 * 获取数据库是否在同步数据
	 * @return	true: 同步中
	 *			false: 非同步
	 */
	public boolean getDbSyncing() {
		return dbSyncing;
	}

	/**
	 * 设置数据库同步状态
	 * @param	syncing   	true: 同步中
	 *					 	false: 非同步
	 */
	public void setDbSyncing(boolean syncing) {
		this.dbSyncing = syncing;
	}

// Callback interfaces
	public interface LoadCallback<T extends AbstractMediaCollection> {
		/**
		 * 失败回调
		 * @param errCode	错误码
		 * @param errMsg	错误信息
		 */
		void onFailure(int errCode, String errMsg);
		/**
		 * 加载完毕回调
		 * @param list		加载到的媒资列表
		 * @param totalCount	总数
		 */
		void onLoaded(@NonNull List<T> list, int totalCount);
	}

	/**
	 * Results of a database lookup arrive on the main thread; cache hits and precondition failures
	 * arrive at once on the caller's thread. onResult carries an entity only when isCollected is
	 * true.
	 */
	public interface CheckCallback<T extends AbstractMediaCollection> {
		void onFailure(String mediaId, int errCode, String errMsg);
		void onResult(String mediaId, boolean isCollected, @Nullable T collection);
	}

	/**
	 * onChecked gets the subset of the requested ids that are collected, in a new set for each
	 * call.
	 */
	public interface BatchCheckCallback {
		void onFailure(int errCode, String errMsg);
		void onChecked(HashSet<String> collectedMediaIds);
	}

	/**
	 * onFailure hands back the entity that was passed in, with -1 for a full music table, -10
	 * while syncing, -3 for local errors, or the cloud's own code.
	 */
	public interface AddCallback<T extends AbstractMediaCollection> {
		void onSuccess(T collection);
		void onFailure(T collection, int errCode, String errMsg);
	}

	/**
	 * Shared by edits, cloud inserts and clears; onComplete2 means every step of the request
	 * finished.
	 */
	public interface OperationCallback {
		/**
		 * 所有收藏操作处理完毕后调用
		 */
		void onComplete2();

		/**
		 * 收藏操作中途出错
		 * @param errCode	错误码
		 * @param errMsg	错误信息
		 */
		void onFailure(int errCode, String errMsg);
	}
}
