package com.melvanor.android.cmonster;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.ListBlobItem;

/**
 * Host side of the Azure storage stand-in, the Azurite emulator (.ci/run starts it): the app never creates its blob
 * container, so the host makes ShareAzureAccess's "examplecontainer", empty, on the account that the setting
 * azure.storage.connection names.
 */
public final class AzuriteContainer {
    public static CloudBlobContainer empty() throws Exception {
        CloudBlobContainer container = CloudStorageAccount.parse(System.getProperty("azure.storage.connection"))
                .createCloudBlobClient().getContainerReference("examplecontainer");
        container.createIfNotExists();
        for (ListBlobItem blob : container.listBlobs()) ((CloudBlob) blob).delete();
        return container;
    }
}
