/*
 * An internal managed object for tag upkeep: creating tag categories and tags, attaching and
 * detaching a tag on a datastore given by its managed object id, and deleting tags or a whole
 * category. Each operation comes as a pair. The asynchronous form reports completion through a
 * Future of Void, and the synchronous form with the same wsdlName returns nothing and declares
 * PBMFault. Every operation requires the StorageProfile.View privilege and declares PbmFault. Tags
 * are always named together with a category string.
 */
package com.vmware.vim.binding.pbm;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@versionClass(version1.class)
@wsdlName("PbmDebugManager")
@managed
@internal
public interface PbmDebugManager extends com.vmware.vim.binding.vmodl.ManagedObject {
    /**
     * A tag is identified by the pair of its name and category strings, which is also how the
     * attach, detach and delete calls take it.
     */
    @versionClass(version1.class)
    @privilege("StorageProfile.View")
    @internal
    @faults("PbmFault")
    @wsdlName("PbmAddTag")
    void addTag(@name("tag") @versionClass(version1.class) String tag, @name("tagCategory") @versionClass(version1.class) String tagCategory,
                Future<Void> _completionFuture);

    /**
     * Synchronous version of {@link #addTag(String, String, Future)}.
     */
    @wsdlName("PbmAddTag")
    void addTag(String tag, String tagCategory) throws com.vmware.vim.binding.pbm.fault.PBMFault;

    /**
     * The datastore is passed as a managed object id string rather than a ManagedObjectReference,
     * along with the tag's name and category.
     */
    @versionClass(version1.class)
    @privilege("StorageProfile.View")
    @internal
    @faults("PbmFault")
    @wsdlName("PbmAttachTagToDatastore")
    void attachTagToDatastore(@name("tagName") @versionClass(version1.class) String tagName, @name("tagCategory") @versionClass(version1.class) String tagCategory,
                              @name("datastoreMoId") @versionClass(version1.class) String datastoreMoId,
                              Future<Void> _completionFuture);

    /**
     * Synchronous version of {@link #attachTagToDatastore(String, String, String, Future)}.
     */
    @wsdlName("PbmAttachTagToDatastore")
    void attachTagToDatastore(String tagName, String tagCategory, String datastoreMoId) throws com.vmware.vim.binding.pbm.fault.PBMFault;

    /**
     * Takes the same three strings as attachTagToDatastore, so a detach names the tag, category
     * and datastore that were used for the attach.
     */
    @versionClass(version1.class)
    @privilege("StorageProfile.View")
    @internal
    @faults("PbmFault")
    @wsdlName("PbmDetachTagFromDatastore")
    void detachTagFromDatastore(@name("tagName") @versionClass(version1.class) String tagName, @name("tagCategory") @versionClass(version1.class) String tagCategory,
                                @name("datastoreMoId") @versionClass(version1.class) String datastoreMoId,
                                Future<Void> _completionFuture);

    /**
     * Synchronous version of {@link #detachTagFromDatastore(String, String, String, Future)}.
     */
    @wsdlName("PbmDetachTagFromDatastore")
    void detachTagFromDatastore(String tagName, String tagCategory, String datastoreMoId) throws com.vmware.vim.binding.pbm.fault.PBMFault;

    @versionClass(version1.class)
    @privilege("StorageProfile.View")
    @internal
    @faults("PbmFault")
    @wsdlName("PbmAddTagCategory")
    void addTagCategory(@name("categoryName") @versionClass(version1.class) String categoryName,
                        Future<Void> _completionFuture);

    /**
     * Synchronous version of {@link #addTagCategory(String, Future)}.
     */
    @wsdlName("PbmAddTagCategory")
    void addTagCategory(String categoryName) throws com.vmware.vim.binding.pbm.fault.PBMFault;

    /**
     * Takes an array of tag names with a single category, so one call removes several tags from
     * the same category; the array parameter is marked map.
     */
    @versionClass(version1.class)
    @privilege("StorageProfile.View")
    @internal
    @faults("PbmFault")
    @wsdlName("PbmDeleteTag")
    void deleteTag(@name("tagName") @versionClass(version1.class) @map String[] tagName, @name("tagCategory") @versionClass(version1.class) String tagCategory,
                   Future<Void> _completionFuture);

    /**
     * Synchronous version of {@link #deleteTag(String[], String, Future)}.
     */
    @wsdlName("PbmDeleteTag")
    void deleteTag(String[] tagNames, String tagCategory) throws com.vmware.vim.binding.pbm.fault.PBMFault;

    /**
     * Removes a category by its name alone, with no tag list.
     */
    @versionClass(version1.class)
    @privilege("StorageProfile.View")
    @internal
    @faults("PbmFault")
    @wsdlName("PbmDeleteCategory")
    void deleteCategory(@name("category") @versionClass(version1.class) String category,
                        Future<Void> _completionFuture);

    /**
     * Synchronous version of {@link #deleteCategory(String, Future)}.
     */
    @wsdlName("PbmDeleteCategory")
    void deleteCategory(String category) throws com.vmware.vim.binding.pbm.fault.PBMFault;
}
