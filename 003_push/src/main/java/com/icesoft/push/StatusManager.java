/*
 * Keeps a cluster of push server instances aware of one another and of the status of shared push
 * IDs. After setPushMessageService, a StatusTask runs every second. Each run publishes this
 * instance's UUID, a timestamp and the local push ID status map as a "Status" message, then calls
 * scan. handleStatus processes status from peers. It records the peer in uuidRecordMap, tracks
 * clock skew per node address, and merges newer remote push ID state into the
 * LocalPushGroupManager's push IDs. scan treats peers that have been silent for more than five
 * seconds as gone. It passes each one to handleShutdown, which hands the lost instance's
 * confirmation duties to its successor in sorted UUID order. shutdown needs setPushMessageService
 * to have been called first, because it publishes a "Shutdown" message through that service.
 */
package com.icesoft.push;

import com.icesoft.push.messaging.MessagePayload;
import com.icesoft.push.messaging.PushMessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepush.Configuration;

public class StatusManager {
    private static final Logger LOGGER = Logger.getLogger(StatusManager.class.getName());
    /**
     * Random per construction; it identifies this instance in status and shutdown messages and as
     * a confirmation handler.
     */
    private final UUID uuid = UUID.randomUUID();
    /**
     * Orders UUIDs by their most significant bits, then their least significant bits, compared as
     * signed longs. This gives the fixed order that getHigherKey treats as a ring.
     */
    private final Comparator uuidComparator;
    /**
     * Holds this instance and every peer heard from; it is concurrent because the scheduled task
     * and message handling both touch it.
     */
    private final ConcurrentHashMap<UUID, Record> uuidRecordMap;
    /**
     * Maps a remote node address to its last clock difference above the threshold; it is a plain
     * HashMap.
     */
    private final Map<String, Long> clockSkewMap;
    private final long clockSkewThreshold;
    private final ScheduledThreadPoolExecutor executor;

    /**
     * Starts at 0, so the first scan does its full pass.
     */
    private long lastScanTimestamp;
    private LocalPushGroupManager localPushGroupManager;
    private long logTimestamp;
    private PushMessageService pushMessageService;
    private StatusTask statusTask;
    private ScheduledFuture scheduledFuture;

    public StatusManager(final ScheduledThreadPoolExecutor executor,
                         final LocalPushGroupManager localPushGroupManager,
                         final Configuration configuration) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.log(Level.FINE, "Enterprise Push Server UUID '" + uuid + "'");
        }
        uuidComparator = new Comparator<UUID>() {
            public int compare(UUID uuid1, UUID uuid2) {
                if (uuid1.getMostSignificantBits() < uuid2.getMostSignificantBits()) {
                    return -1;
                } else if (uuid1.getMostSignificantBits() > uuid2.getMostSignificantBits()) {
                    return 1;
                } else if (uuid1.getLeastSignificantBits() < uuid2.getLeastSignificantBits()) {
                    return -1;
                } else if (uuid1.getLeastSignificantBits() > uuid2.getLeastSignificantBits()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };
        uuidRecordMap = new ConcurrentHashMap<UUID, Record>();
        // Own record has a null node address and is never touched, so scan skips it by UUID rather
        // than by timestamp.
        uuidRecordMap.put(uuid, new Record(uuid, null));
        clockSkewMap = new HashMap<String, Long>();
        this.executor = executor;
        this.localPushGroupManager = localPushGroupManager;
        statusTask = new StatusTask(localPushGroupManager, this);
        // Clock differences up to this many milliseconds, 250 by default, are not counted as skew.
        clockSkewThreshold = configuration.getAttributeAsLong("clockSkewThreshold", 250L);
    }

    public UUID getUUID() {
        return uuid;
    }

    public void handleShutdown(UUID failureUUID) {
        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, "Handle shutdown for EPS instance '" + failureUUID + "@" +
                    uuidRecordMap.get(failureUUID).nodeAddress + "'");
        }
        // The successor is found while the failed UUID is still in the map, so it is the next key
        // after the failed one. With sorted keys [A, B, C], a failure of C wraps around to A.
        UUID _successorUUID = getHigherKey(failureUUID);
        if (LOGGER.isLoggable(Level.INFO)) {
            String _successorNodeAddress = uuidRecordMap.get(_successorUUID).nodeAddress;
            LOGGER.log(Level.INFO, "EPS instance '" + failureUUID + "@" +
                    uuidRecordMap.get(failureUUID).nodeAddress + "' to be taken over by EPS instance '" +
                    _successorUUID + "@" +
                    (_successorNodeAddress != null ? _successorNodeAddress : "localhost") + "'.");
        }
        uuidRecordMap.remove(failureUUID);
        if (_successorUUID != null) {
            // When this instance inherits the work, it resumes confirmation timeouts on the push
            // IDs whose handler was the failed instance. Otherwise it only repoints their handler
            // UUID to the successor, leaving the successor to act.
            if (_successorUUID.equals(uuid)) {
                for (Map.Entry<String, org.icepush.PushID> _entry : localPushGroupManager.getPushIDMap().entrySet()) {
                    PushID _pushID = (PushID) _entry.getValue();
                    if (failureUUID.equals(((PushID.Status) _pushID.getStatus()).getConfirmationHandlerUUID())) {
                        _pushID.resumeConfirmationTimeout();
                    }
                }
            } else {
                for (Map.Entry<String, org.icepush.PushID> _entry : localPushGroupManager.getPushIDMap().entrySet()) {
                    PushID.Status _status = (PushID.Status) _entry.getValue().getStatus();
                    if (failureUUID.equals(_status.getConfirmationHandlerUUID())) {
                        _status.setConfirmationHandlerUUID(_successorUUID);
                    }
                }
            }
        }
    }

    // Returns the next UUID in sorted order, wrapping around to the first one.
    private UUID getHigherKey(UUID key) {
        ArrayList<UUID> keyList = new ArrayList<UUID>(uuidRecordMap.keySet());
        Collections.sort(keyList, uuidComparator);
        // A key not in the map gives index -1, which the increment turns into 0, so the first key
        // is returned.
        int keyIndex = keyList.indexOf(key);
        keyIndex++;
        if (keyIndex >= keyList.size()) {
            return keyList.get(0);
        }
        return keyList.get(keyIndex);
    }

    public void handleStatus(String remoteNodeAddress, UUID remoteUUID, long remoteTimestamp,
                             Map<String, PushID.Status> remotePushIDStatusMap) {
        Record _record = uuidRecordMap.get(remoteUUID);
        // The first status from a peer creates its record with the sender's node address; touch
        // then refreshes the timestamp that scan checks.
        if (_record == null) {
            uuidRecordMap.put(remoteUUID, _record = new Record(remoteUUID, remoteNodeAddress));
        }
        _record.touch();
        long _now = System.currentTimeMillis();
        // Absolute difference between local and remote clocks, for example now 10000 and remote
        // 9600 gives 400, which exceeds the default 250. A node's first excess logs at once,
        // repeats log at most once per minute, and returning within the threshold removes the
        // entry and logs the new state.
        long _difference = Math.abs(_now - remoteTimestamp);
        if (_difference > clockSkewThreshold) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.log(Level.FINE, "Remote: '" + remoteNodeAddress + "', Difference: " + _difference + " ms.");
            }
            if (clockSkewMap.put(remoteNodeAddress, _difference) == null) {
                logClockSkews();
            } else {
                logClockSkewsConditionally();
            }
        } else if (clockSkewMap.remove(remoteNodeAddress) != null) {
            logClockSkews();
        }
        // Only push IDs that also exist locally are merged; unknown remote IDs are ignored.
        for (String remotePushID : remotePushIDStatusMap.keySet()) {
            PushID localPushID = (PushID) localPushGroupManager.getPushIDMap().get(remotePushID);
            if (localPushID != null) {
                PushID.Status _localStatus = (PushID.Status) localPushID.getStatus();
                PushID.Status _remoteStatus = remotePushIDStatusMap.get(remotePushID);
                // The remote handler assignment is adopted only when the remote status names the
                // sender itself as confirmation handler, along with its confirmation timeout
                // sequence number.
                if (remoteUUID.equals(_remoteStatus.getConfirmationHandlerUUID())) {
                    _localStatus.setConfirmationHandlerUUID(remoteUUID);
                    _localStatus.setConfirmationTimeoutSequenceNumber(
                            _remoteStatus.getConfirmationTimeoutSequenceNumber());
                }
                long remoteSequenceNumber = _remoteStatus.getSequenceNumber();
                // State is copied only when the remote sequence number is strictly higher than the
                // local one. The push ID is then marked as not last handled locally, and older
                // confirmation and expiry timeouts are cancelled or restarted.
                if (localPushID.getSequenceNumber() < remoteSequenceNumber) {
                    _localStatus.setConnectionRecreationTimeout(_remoteStatus.getConnectionRecreationTimeout());
                    _localStatus.setBackupConnectionRecreationTimeout(
                            _remoteStatus.getBackupConnectionRecreationTimeout());
                    localPushID.setLastHandledByLocal(false);
                    localPushID.cancelConfirmationTimeoutIfOlder(remoteSequenceNumber);
                    localPushID.restartExpiryTimeoutIfOlder(remoteSequenceNumber);
                }
                // Runs whatever the sequence numbers are, with the remote cloud push sequence
                // number.
                localPushID.clearConfirmationTimeoutIfMatching(_remoteStatus.getCloudPushSequenceNumber());
            }
        }
    }

    public void shutdown() {
        // The future is null when setPushMessageService was never called.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        MessagePayload _messagePayload = new MessagePayload();
        _messagePayload.setUUID(uuid);
        pushMessageService.publishNow(_messagePayload, "Shutdown");
    }

    PushMessageService getPushMessageService() {
        return pushMessageService;
    }

    void setPushMessageService(final PushMessageService pushMessageService) {
        this.pushMessageService = pushMessageService;
        // First run after one second, then every second at a fixed rate.
        scheduledFuture = executor.scheduleAtFixedRate(statusTask, 1000L, 1000L, TimeUnit.MILLISECONDS);
    }

    private void logClockSkews() {
        if (LOGGER.isLoggable(Level.FINE)) {
            StringBuilder _stringBuilder = new StringBuilder();
            _stringBuilder.append("Clock Skews:\r\n\r\n");
            for (Map.Entry _mapEntry : clockSkewMap.entrySet()) {
                _stringBuilder.
                        append("Remote: '").append(_mapEntry.getKey()).append("', ").
                        append("Difference: ").append(_mapEntry.getValue()).append(" ms.\r\n");
            }
            LOGGER.log(Level.FINE, _stringBuilder.toString());
            // Only updated while FINE is loggable; otherwise nothing is logged and the one-minute
            // throttle has no effect.
            logTimestamp = System.currentTimeMillis();
        }
    }

    private void logClockSkewsConditionally() {
        // Repeated skews for an already known node are logged at most once every 60000 ms.
        if (System.currentTimeMillis() - logTimestamp >= 60000L) {
            logClockSkews();
        }
    }

    private void scan() {
        long _now = System.currentTimeMillis();
        // Although the task runs every second, the full pass happens at most once per five
        // seconds. A peer last touched at 0 and scanned at 6000 exceeds 5000 and is handed to
        // handleShutdown.
        if (_now - lastScanTimestamp > 5000L) {
            lastScanTimestamp = _now;
            for (Map.Entry<UUID, Record> _entry : uuidRecordMap.entrySet()) {
                UUID _uuid = _entry.getKey();
                if (!uuid.equals(_uuid)) {
                    Record _record = _entry.getValue();
                    if (_now - _record.timestamp > 5000L) {
                        if (LOGGER.isLoggable(Level.WARNING)) {
                            LOGGER.log(Level.WARNING, "EPS instance '" + _uuid +
                                    "@" + _record.nodeAddress + "' has disappeared.");
                        }
                        // handleShutdown removes the entry during this iteration, which
                        // ConcurrentHashMap iterators tolerate without throwing.
                        handleShutdown(_entry.getKey());
                    }
                }
            }
        }
    }

    /**
     * Per-instance entry: the node address given at creation and the time of the last status
     * received.
     */
    public static class Record {
        private final String nodeAddress;
        private final UUID uuid;
        private long timestamp;

        private Record(UUID uuid, String nodeAddress) {
            this.uuid = uuid;
            this.nodeAddress = nodeAddress;
        }

        private void touch() {
            timestamp = System.currentTimeMillis();
        }
    }

    /**
     * The heartbeat run by the executor; it publishes this instance's status and then checks peers
     * for silence.
     */
    public static class StatusTask implements Runnable {
        private final LocalPushGroupManager localPushGroupManager;
        private final StatusManager statusManager;

        private StatusTask(final LocalPushGroupManager localPushGroupManager, StatusManager statusManager) {
            this.localPushGroupManager = localPushGroupManager;
            this.statusManager = statusManager;
        }

        public void run() {
            try {
                PushMessageService _pushMessageService = statusManager.getPushMessageService();
                // Does nothing until a message service is set. scan runs only after a publish that
                // did not throw.
                if (_pushMessageService != null) {
                    MessagePayload messagePayload = new MessagePayload();
                    messagePayload.setPushIDStatusMap(localPushGroupManager.getPushIDStatusMap());
                    messagePayload.setTimestamp(System.currentTimeMillis());
                    messagePayload.setUUID(statusManager.getUUID());
                    _pushMessageService.publish(messagePayload, "Status");
                    statusManager.scan();
                }
            } catch (Exception exception) {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.log(Level.WARNING, "Exception caught on " + getClass().getName() + " Runnable.", exception);
                }
            }
        }
    }
}
