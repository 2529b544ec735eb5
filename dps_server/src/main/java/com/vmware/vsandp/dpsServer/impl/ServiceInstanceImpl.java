/*
 * Serves as the root managed object, fixed at the MoId "service-instance", answering remote calls
 * through their Future-taking forms while each blocking form throws NotImplemented. Its content
 * record, carrying about-info plus the site name, site UUID and a per-instance UUID, is built on
 * the first getContent call and cached in an atomic reference so later calls return the same
 * object.
 */
package com.vmware.vsandp.dpsServer.impl;

import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vsandp.binding.vim.vsandp.dps.ServiceInstance;
import com.vmware.vim.vsandp.binding.vim.vsandp.dps.ServiceInstanceContent;
import com.vmware.vsandp.dpsServer.ServerMain;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceInstanceImpl extends ManagedObjectBase implements ServiceInstance
{
    private static Logger logger = LoggerFactory.getLogger(ServiceInstanceImpl.class);

    private final String siteName;
    private final String siteUuid;
    private final String instanceUuid;
    private final AtomicReference<ServiceInstanceContent> serviceInstanceContent;

    public ServiceInstanceImpl(String serverGuid, String siteName, String siteUuid)
    {
        super("service-instance", serverGuid);

        this.serviceInstanceContent = new AtomicReference<>();
        this.siteName = siteName;
        this.siteUuid = siteUuid;
        // A fresh random UUID is drawn on each construction, so it differs after every restart;
        // the same value is reported in both the about-info and the content.
        this.instanceUuid = UUID.randomUUID().toString();

        logger.info(
                "ServiceInstance created with siteName: {}, siteUuid: {}, serverGuid: {} and MoId: {}",
                siteName,
                siteUuid,
                serverGuid,
                "service-instance");
    }

    @Override
    public void myCurrentTime(Future<Calendar> future)
    {
        // Replies with the server's current time in the JVM's default time zone and locale.
        future.set(Calendar.getInstance());
    }

    @Override
    public Calendar myCurrentTime()
    {
        throw new NotImplemented();
    }

    @Override
    public void ping(Future<Void> future)
    {
        future.set(null);
    }

    @Override
    public void ping()
    {
        throw new NotImplemented();

    }

    @Override
    public void getContent(Future<ServiceInstanceContent> future)
    {
        ServiceInstanceContent sic = serviceInstanceContent.get();

        // compareAndSet lets only the first stored value win: if two threads race here, both may
        // build content, but the loser's copy is dropped and both re-read and return the one that
        // was stored.
        if (sic == null)
        {
            serviceInstanceContent.compareAndSet(null, buildContent());
            sic = serviceInstanceContent.get();
        }

        future.set(sic);
    }

    @Override
    public ServiceInstanceContent getContent()
    {
        throw new NotImplemented();

    }

    private AboutInfo buildAboutInfo()
    {
        AboutInfo aboutInfo = new AboutInfo();
        aboutInfo.setName("DPS");
        aboutInfo.setFullName("VSAN Data Protection Service");
        aboutInfo.setVendor("VMware, Inc.");
        aboutInfo.setVersion("1.0.0");
        aboutInfo.setBuild("development");
        aboutInfo.setLocaleVersion("EN");
        aboutInfo.setLocaleBuild("n/a");
        // The OS type is the os.name property of the JVM running the server.
        aboutInfo.setOsType(System.getProperty("os.name"));
        aboutInfo.setInstanceUuid(instanceUuid);
        aboutInfo.setLicenseProductName("DPS");
        aboutInfo.setLicenseProductVersion("1.0.0");
        aboutInfo.setApiType("DPS");
        aboutInfo.setApiVersion("1.0.0");
        aboutInfo.setProductLineId("DPS");


        return aboutInfo;
    }

    private ServiceInstanceContent buildContent()
    {
        ServiceInstanceContent sic = new ServiceInstanceContent();
        sic.setAbout(buildAboutInfo());


        sic.setSiteName(siteName);
        sic.setSiteUuid(siteUuid);

        sic.setInstanceUuid(instanceUuid);

        // The adapterServer is looked up from the application context
        AdapterServer adapterServer =  (AdapterServer) ServerMain.getApplicationContext().getBean("adapterServer");

        return sic;
    }
}
