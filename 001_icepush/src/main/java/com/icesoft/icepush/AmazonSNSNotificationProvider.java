/*
 * Delivers push notifications as SMS text messages through Amazon SNS, and registers with the
 * out-of-band notifier for the "sms" scheme. Each phone number gets its own SNS topic, named
 * icesns_ plus the number. On the first send to a number, the topic is created, given a display
 * name and subscribed to by that number; every send then publishes the subject and detail to that
 * topic. Credentials must be set, by a constructor or by establishCredentials, before the first
 * SNS call, because the client is built from them lazily and only once. The nested AutoRegister
 * listener sets this up from servlet init parameters at startup and can delete the numbers' topics
 * on shutdown.
 */
package com.icesoft.icepush;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.sns.AmazonSNSAsyncClient;
import com.amazonaws.services.sns.model.CreateTopicRequest;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.DeleteTopicRequest;
import com.amazonaws.services.sns.model.ListTopicsResult;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.services.sns.model.SetTopicAttributesRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.Topic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.icepush.NotificationProvider;
import org.icepush.OutOfBandNotifier;
import org.icepush.PushNotification;
import org.icepush.util.ExtensionRegistry;

public class AmazonSNSNotificationProvider implements NotificationProvider{
    private static final Logger log = Logger.getLogger(AmazonSNSNotificationProvider.class.getName());

    public static final String TOPIC_NAMESPACE = "icesns_";
    private static final String AWS_CREDENTIALS_KEY = "org.icemobile.aws.credentials";

    public static final String CREDENTIALS_DELIMITER = ":";
    private OutOfBandNotifier outOfBandNotifier;

    private static final  String DELETE_TOPICS_KEY = "org.icemobile.aws.deleteTopics";

    /**
     * Must hold both an access key and a secret key before the first SNS call; otherwise getClient
     * logs an error and returns null.
     */
    private AWSCredentials credentials;
    /**
     * Created on first use by getClient and reused after that; shutdown stops the executor that
     * this client owns.
     */
    private AmazonSNSAsyncClient client;
    private static final String AWS_DEFAULT_SERVICE =  "arn:aws:sns";
    /**
     * Service, region and account are joined into a topic ARN only when SNS has not returned an
     * ARN for the number; the region also sets the region of the client when it is built.
     */
    private String service = AWS_DEFAULT_SERVICE;

    private static final String AWS_DEFAULT_REGION = "us-east-1";
    private String region = AWS_DEFAULT_REGION;

    private static final String AWS_DEFAULT_ACCOUNT = "000000000000";
    private String accountID = AWS_DEFAULT_ACCOUNT;

    //NOTE - SMS numbers of the topics in use.  On shutdown these topics can be
    //---- deleted as part of a clean shutdown.  This is controlled by a flag
    private List<String> activeTopics = Collections.synchronizedList(new ArrayList<String>());
    //-- the ARN that SNS gave each of those topics on creation
    private Map<String, String> topicARNs = new ConcurrentHashMap<String, String>();

    /**
     * Leaves credentials null, so establishCredentials must succeed before any SNS call, as
     * AutoRegister arranges.
     */
    public AmazonSNSNotificationProvider() {
        this(null);
    }

    public AmazonSNSNotificationProvider(AWSCredentials credentials) {
        this(credentials,
             AWS_DEFAULT_SERVICE,
             AWS_DEFAULT_REGION,
             AWS_DEFAULT_ACCOUNT);
    }

    /**
     * A null service, region or account falls back to its default, so none of the ARN parts is
     * null after construction; credentials are kept as given, even when null.
     */
    public AmazonSNSNotificationProvider(AWSCredentials credentials, 
                                         String service, 
                                         String region, 
                                         String account) {
        this.credentials =  credentials;
        this.service = service != null ? service : AWS_DEFAULT_SERVICE;
        this.region = region != null ? region : AWS_DEFAULT_REGION;
        this.accountID = account != null ? account : AWS_DEFAULT_ACCOUNT;
    }



    /**
     * Rebuilds the list of numbers from the topics SNS already has. For
     * "arn:aws:sns:us-east-1:000000000000:icesns_15551234567", the text after the last colon is
     * "icesns_15551234567" and the number added is "15551234567". Topics without the icesns_
     * prefix are skipped. The ARNs found are not put into topicARNs, so later lookups for these
     * numbers build the ARN from service, region and account.
     */
    protected void loadActiveTopics(){
        List<Topic> currentTopics = getTopics();
        for (int i=0, n=currentTopics.size(); i < n; i++) {
            Topic topic = currentTopics.get(i);
            String topicARN = topic.getTopicArn();
            //-- strip off the ARN prefix to get the topic name
            String topicName = topicARN.substring(topicARN.lastIndexOf(":")+1);
            if (topicName.startsWith(TOPIC_NAMESPACE)) {
                //-- strip off topic namespace for SMS number
                String smsNumber = topicName.substring(TOPIC_NAMESPACE.length());
                activeTopics.add(smsNumber);
            }
        }
        log.log(Level.FINE, "active topics: "+activeTopics);
    }

    /**
     * Builds the client only when both keys are present, and fixes its region from the region
     * field at that moment; a region set later does not change a client that already exists.
     * Without usable credentials nothing is cached, so the check runs again on the next call.
     */
    private AmazonSNSAsyncClient getClient() {
        if (this.client == null) {
            if (credentials != null
                && credentials.getAWSAccessKeyId() != null
                && credentials.getAWSSecretKey() != null){
                this.client = new AmazonSNSAsyncClient(credentials);
                this.client.setRegion(RegionUtils.getRegion(region));
            }else{
                log.log(Level.SEVERE, "valid AWS credentials are required");
                return null;
            }
        }
        return this.client;
    }

    /**
     * Creates the number's topic on first use, then publishes. Publishing runs even when creation
     * has just failed; getTopicARN then falls back to the ARN built from service, region and
     * account.
     */
    public void send(String uri, PushNotification notification){
        if(activeTopics == null){
            //-- lazily load the list if we need to
            activeTopics = Collections.synchronizedList(new ArrayList<String>());
            loadActiveTopics();
        }

        //-- get the number out of the sms uri as topic number
        int prefixLength = "sms:".length();
        // Drops the first four characters without checking the scheme, so "sms:15551234567" yields
        // "15551234567".
        String smsNumber = uri.substring(prefixLength);
        String topicARN = null;
        // The check here and the add in createAndSubscribeToTopic are two separate steps, so two
        // concurrent sends to a new number can both create and subscribe. A failed creation is not
        // added to the list, so the next send to that number tries again.
        if (!activeTopics.contains(smsNumber)){
            //-- not in the active topics list yet
            createAndSubscribeToTopic(smsNumber);
            log.log(Level.FINE,"added new active topic to list "+smsNumber);
        }else{
            log.log(Level.FINE,"using active topic for "+smsNumber);
        }

        //-- send the PN text message to the right topic
        publishMessage(getTopicARN(smsNumber), notification.getSubject(), notification.getDetail());
    }

    public void registerWith(OutOfBandNotifier outOfBandNotifier) {
        outOfBandNotifier.registerProvider("sms", this);
        this.outOfBandNotifier = outOfBandNotifier;
    }

    /**
     * Tries three sources in order: the SDK's default provider chain, then the
     * org.icemobile.aws.credentials system property, then defaultValue; the last two are in
     * key:secret form. Only an exception from the chain moves on to the later sources, and the
     * method returns false only when all three give nothing.
     */
    public boolean establishCredentials(String defaultValue) {
        //-- check for default load from environment
        DefaultAWSCredentialsProviderChain chain = new DefaultAWSCredentialsProviderChain();
        try{
            credentials = chain.getCredentials();
        }catch(Exception e){
            //if we couldn't read credentials from the chain, check for a system property
            String systemPropertyValue = System.getProperty(AWS_CREDENTIALS_KEY);
            if (systemPropertyValue != null) {
                credentials = parseCredentials(systemPropertyValue);
                return true;
            }

            //-- if no property or env variables, use the default value
            if (defaultValue != null) {
                credentials = parseCredentials(defaultValue);
                return true;
            }

            //-- nothing found, fail
            log.log(Level.FINE, "could not establish valid AWS credentials");
            return false;
        }
        return true;
    }

    /**
     * Splits at the first colon, so "ab:cd:ef" gives key "ab" and secret "cd:ef". Text without a
     * colon makes substring throw StringIndexOutOfBoundsException, which escapes
     * establishCredentials and turns the provider off when AutoRegister made the call.
     */
    private AWSCredentials parseCredentials(String credentialData){
        int delimiterIndex = credentialData.indexOf(CREDENTIALS_DELIMITER);
        String awsKey = credentialData.substring(0, delimiterIndex);
        String awsSecretKey = credentialData.substring(delimiterIndex + 1);
        return new BasicAWSCredentials(awsKey, awsSecretKey);
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    /**
     * Prefixes icesns_, so "15551234567" becomes "icesns_15551234567"; loadActiveTopics relies on
     * the same prefix to recognise these topics.
     */
    public String getNamespacedTopic(String topicName){
        return TOPIC_NAMESPACE + topicName;
    }

    /**
     * Gives the ARN that SNS returned when the topic was created here; else it builds
     * service:region:account:icesns_<name>, for example
     * "arn:aws:sns:us-east-1:000000000000:icesns_15551234567".
     */
    public String getTopicARN(String topicName){
        String topicARN = topicARNs.get(topicName);
        if (topicARN != null) return topicARN;
        return this.service +":"+
               this.region +":"+
               this.accountID +":"+
               getNamespacedTopic(topicName);
    }

    protected List<Topic> getTopics() {
        ListTopicsResult result = getClient().listTopics();
        return result.getTopics();
    }

    protected void listTopics() {
        List topics = getTopics();
        for (int i=0, n=topics.size(); i < n; i++){
            Topic topic = (Topic)topics.get(i);
        }
    }

    /**
     * Waits up to five seconds for the topic. A timeout or any other failure is logged and leaves
     * the number unrecorded, so the next send retries it. The display-name and subscription
     * requests are sent asynchronously and their results are not awaited, so their failures never
     * reach this catch.
     */
    protected void createAndSubscribeToTopic(String smsNumber){
        String topicName = getNamespacedTopic(smsNumber);
        try{
            CreateTopicRequest topicReq = new CreateTopicRequest(topicName);
            AmazonSNSAsyncClient client = getClient();
            Future<CreateTopicResult> topicFuture = client.createTopicAsync(topicReq);
            CreateTopicResult topicRes = topicFuture.get(5, TimeUnit.SECONDS);
            String topicARN = topicRes.getTopicArn();
            log.log(Level.FINE, "create topic result: "+topicARN);
            // The ARN is stored before the number is listed, so a send that finds the number in
            // activeTopics also finds its real ARN rather than the built one.
            topicARNs.put(smsNumber, topicARN);
            activeTopics.add(smsNumber);

            //-- Set the display name on our topic
            SetTopicAttributesRequest attReq = new SetTopicAttributesRequest(topicARN, "DisplayName", "ICENTFY");
            client.setTopicAttributesAsync(attReq);

            //-- now, "subscribe" the user to this topic coming from ICEpush
            SubscribeRequest subReq = new SubscribeRequest(topicRes.getTopicArn(), "sms", smsNumber);
            client.subscribeAsync(subReq);
        }catch(Exception e){
            log.log(Level.SEVERE, "problem with topic creation or subscription", e);
        }
    }

    /**
     * Synchronous version of the creation step in createAndSubscribeToTopic. It returns the new
     * ARN, or null after logging an AmazonClientException, and records nothing in topicARNs or
     * activeTopics.
     */
    protected String createTopic(String topicName) {
        String topicARN = null;
        try {
            CreateTopicRequest req = new CreateTopicRequest(getNamespacedTopic(topicName));
            CreateTopicResult res = getClient().createTopic(req);
            topicARN = res.getTopicArn();
        } catch (AmazonClientException e) {
            log.log(Level.SEVERE, "could not create topic "+topicName, e);
        }
        return topicARN;
    } 

    /**
     * Returns the subscription ARN, or null after logging an AmazonClientException.
     */
    protected String subscribeToTopic(String arn, String smsNumber) {
        String subscriptionARN = null;
        try {
            SubscribeRequest req = new SubscribeRequest(arn, "sms", getNamespacedTopic(smsNumber));
            SubscribeResult result = getClient().subscribe(req);
            subscriptionARN = result.getSubscriptionArn();
        } catch (AmazonClientException e) {
            log.log(Level.SEVERE, "could not subscribe to topic "+arn, e);
        }
        return subscriptionARN;
    }
    /**
     * PublishRequest takes the message before the subject. A failure is logged as a warning and
     * not rethrown, so send returns normally even when nothing was delivered.
     */
    protected void publishMessage(String arn, String subject, String message) {
        PublishRequest req = new PublishRequest(arn, message, subject);
        try{
            log.log(Level.FINE, "attempting to publish " +
                                        "\n  arn    : "+arn+
                                        "\n  subject: "+subject+
                                        "\n  message: "+message);
            getClient().publish(req);
        }catch(AmazonClientException e){
            //-- only warn on a failed publish
            log.log(Level.WARNING, "could not publish message", e);
        }
    }

    /**
     * Resolves the ARN through getTopicARN, so numbers found by loadActiveTopics are deleted by
     * their built ARN. The request is asynchronous, so only errors raised while submitting it are
     * caught here, and the log line does not confirm that the topic was deleted.
     */
    protected void deleteTopic(String topicName){
        try {
            DeleteTopicRequest req = new DeleteTopicRequest(getTopicARN(topicName));
            getClient().deleteTopicAsync(req);
            log.log(Level.FINE,"deleted topic "+getTopicARN(topicName));
        } catch (AmazonClientException e) {
            log.log(Level.FINE,"could not delete topic "+getNamespacedTopic(topicName), e);
            //-- eat any exceptions here
        }
    }

    protected void deleteTopics(List<String> topics){
        // Iterating a Collections.synchronizedList needs a manual lock on the list itself; the
        // lock also stops sends from adding numbers partway through the loop.
        synchronized(topics){
            for (String topicName : topics){
                try{
                    deleteTopic(topicName);
                } catch (AmazonClientException e) {
                    log.log(Level.FINE,"could not delete topic "+topicName, e);
                    //-- eat any exceptions here
                }
            }
        }
    }

    /**
     * Topics are deleted before the executor is shut down because deleteTopic submits its requests
     * to that executor; in the reverse order, those submissions would be rejected.
     */
    public void shutdown(boolean deleteTopics){
        log.log(Level.FINE,"shutting down"+ (deleteTopics? " and deleting topics": ""));

        //-- check if we should delete topics
        if (deleteTopics) deleteTopics(activeTopics);

        //-- shutdown thread pool
        this.getClient().getExecutorService().shutdown();
    }

    /**
     * Servlet listener that builds one provider at startup, configures it from init parameters and
     * registers it with the extension registry, then shuts the same provider down when the context
     * is destroyed.
     */
    public static class AutoRegister implements ServletContextListener {
        private static final Logger registerLog = Logger.getLogger(AutoRegister.class.getName());

        private static final String AWS_SERVICE_KEY = "org.icemobile.aws.service";
        private static final String AWS_REGION_KEY  = "org.icemobile.aws.region";
        private static final String AWS_ACCOUNT_KEY = "org.icemobile.aws.accountID";

        private AmazonSNSNotificationProvider provider;

        /**
         * Any failure here, including missing credentials, is caught, logged as the provider being
         * off, and leaves the provider unregistered.
         */
        public void contextInitialized(final ServletContextEvent servletContextEvent) {
            try {
                this.provider =  new AmazonSNSNotificationProvider();
                ServletContext servletContext = servletContextEvent.getServletContext();
                // The init parameter is only the last fallback; the default chain and the system
                // property are tried first.
                boolean credentialsEstablished =
		        provider.establishCredentials(servletContext.getInitParameter(AWS_CREDENTIALS_KEY));
                if (!credentialsEstablished){
                    throw new IllegalStateException("could not establish credentials");
                }
                // Each absent parameter falls back to the same default the constructor used.
                String param = servletContext.getInitParameter(AWS_SERVICE_KEY);
                provider.setService(param != null ? param : AWS_DEFAULT_SERVICE);

                param = servletContext.getInitParameter(AWS_REGION_KEY);
                provider.setRegion(param != null ? param : AWS_DEFAULT_REGION);

                param = servletContext.getInitParameter(AWS_ACCOUNT_KEY);
                provider.setAccountID(param != null ? param : AWS_DEFAULT_ACCOUNT);

                ExtensionRegistry.addExtension(servletContext,
                                               10,
                                               NotificationProvider.class.getName(),
                                               this.provider);
                registerLog.log(Level.INFO, "Amazon SMS Notification Provider is on: " +
						    this.provider.getService() +
						    ", " + this.provider.getRegion());
            } catch (Throwable t) {
                registerLog.log(Level.INFO, "Amazon SMS Notification Provider is off");
                registerLog.log(Level.FINE, "reason: ", t);
            }
        }

        /**
         * Topics are deleted only when org.icemobile.aws.deleteTopics parses as true, ignoring
         * case; an absent parameter or any other text means false. Any failure is logged at FINE
         * and not rethrown.
         */
        public void contextDestroyed(final ServletContextEvent servletContextEvent) {
            ServletContext servletContext = servletContextEvent.getServletContext();
            try{
                //-- check if we should delete the topics
                boolean deleteTopics = false;
                String paramValue = servletContext.getInitParameter(DELETE_TOPICS_KEY);
                if (paramValue != null){
                    deleteTopics = Boolean.parseBoolean(paramValue);
                }
                this.provider.shutdown(deleteTopics);
            }catch(Throwable t){
                registerLog.log(Level.FINE, "problem shutting down ", t);
            }
        }
    }
}
