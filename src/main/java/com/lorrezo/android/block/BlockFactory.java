/*
 * Builds the ordered list of blocks for a list screen and feeds the adapter's delegate manager.
 * Each model becomes one block: a model whose template config names a nativeId gets an instance of
 * that class, created by reflection, and any other model is wrapped in a TemplateBlock. The first
 * time a block unique key is seen, the block is asked for its adapter delegates, and each distinct
 * class/template pair of those is added to the manager once while viewType moves forward. parse
 * then collects each block's IDelegateData into blockDataList, in blocks order, and start
 * positions and partial updates are computed from it. blocks, blockPositions and blockDataList
 * share indexes, so registration must come before any parse or position lookup.
 */
package com.lorrezo.android.block;

import android.app.Activity;
import android.text.TextUtils;

import com.lorrezo.android.block.delegate.DynamicDelegatesManager;
import com.lorrezo.android.mist.api.Env;
import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.api.Performance;
import com.lorrezo.android.mist.util.KbdLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("rawtypes")
public class BlockFactory<T extends DynamicModel> {
    Activity mContext;
    /**
     * Counter for view types. requireDelegate receives it and its return value replaces it,
     * setViewType only raises it, and BlockSystem.getStartViewType adds 100 to it.
     */
    volatile int viewType = 0;

    /**
     * Copy-on-write list, so parse and iterateBlocks loop over a snapshot while registration may
     * change the contents.
     */
    private CopyOnWriteArrayList<AbstractBlock> blocks = new CopyOnWriteArrayList<>();

    /**
     * Maps a nativeId class name to the first public constructor found, so the class is loaded and
     * looked up once per id.
     */
    private Map<String, Constructor> constructorCache = new HashMap<>(30);
    /**
     * Block name to index in blocks. Blocks that share a name overwrite each other here, and the
     * last index wins.
     */
    private Map<String, Integer> blockPositions = new HashMap<>();
    /**
     * Unique keys of blocks that have already supplied delegates. registerBlocksAndDelegate does
     * not reset this list; only clear() does.
     */
    private List<String> registeredBlockKeys = new ArrayList<>();
    /**
     * Entries of the form "SimpleClassName@templateKey" for delegates already handed to the
     * manager.
     */
    private List<String> delegateKeys = new ArrayList<>();
    /**
     * Parsed items per block, in the same order as blocks once parse has run.
     */
    private List<BlockData> blockDataList = new ArrayList<>();
    /**
     * Resolved from the client info provider on the first native block, then reused.
     */
    private ClassLoader classLoader;
    private Env env;

    public BlockFactory(Activity context, Env env) {
        this.mContext = context;
        this.env = env;
    }


    /**
     * Sets the base view type before adding the initial delegates, so view types requested later
     * continue from it.
     */
    public void initDelegates(int viewType, List<DynamicDelegate> delegates, DynamicDelegatesManager<List<IDelegateData>> delegateManager) {
        this.viewType = viewType;
        addDelegate(delegates, delegateManager);
    }

    /**
     * Resets all block, position, parse and de-duplication state, so delegates are required again
     * on the next registration. constructorCache and classLoader are kept.
     */
    public void clear() {
        blocks.clear();
        blockPositions.clear();
        registeredBlockKeys.clear();
        delegateKeys.clear();
        blockDataList.clear();
    }

    /**
     * Rebuilds blocks from scratch, in model order. Delegate de-duplication carries over from
     * earlier runs, so a block whose unique key was already registered does not add delegates
     * again. The elapsed time is added to the Performance entry for the callback's token when that
     * entry exists.
     */
    public void registerBlocksAndDelegate(List<T> models, boolean forceBlockInWorker, BlockSystem.BlockSystemCallback callback,
                                          DynamicDelegatesManager<List<IDelegateData>> delegateManager, IDelegateAppender delegateAppender) {
        Performance performance = env.getPerformance(callback.performanceToken);
        double start = Performance.currentTime();
        // Only blocks and positions are reset here; blockDataList keeps the previous parse until
        // parse runs again.
        blocks.clear();
        blockPositions.clear();
        AbstractBlock block;
        for (int index = 0, size = models.size(); index < size; ++index) {
            T dynamicModel = models.get(index);
            String nativeID = dynamicModel.getNativeId();
            // A non-empty nativeId selects reflective construction; an empty or missing one falls
            // back to the template path.
            if (!TextUtils.isEmpty(nativeID)) {
                //nativeID not empty, create native block
                block = createNativeBlock(nativeID, dynamicModel);
            } else {
                //nativeID is empty, go to mist parse
                block = createTemplateBlock(dynamicModel);
            }

            if (null != block) {
                //init block context, delegate appender, share data
                block.setContext(mContext);
                block.setDelegateAppender(delegateAppender);
                block.mShareData = dynamicModel.mShareData;
                // A block built from cached data is preprocessed in the worker even when the
                // caller does not force it.
                boolean blockInWorker = forceBlockInWorker || dynamicModel.isFromCache();
                block.preProcessInWorker(blockInWorker);
                blocks.add(block);
                // Stores the model index, which equals the index in blocks because both create
                // methods return a block for every model.
                blockPositions.put(block.getBlockName(), index);
                callback.onRegisterBlock(block, blockInWorker);
                //add new delegate
                if (!registeredBlockKeys.contains(block.getBlockUniqueKey())) {
                    KbdLog.d("requireDelegate for new block:" + block.getBlockName());
                    registeredBlockKeys.add(block.getBlockUniqueKey());
                    List<DynamicDelegate> delegateList = new ArrayList<>();
                    // requireDelegate fills delegateList and returns the new counter. That value
                    // is stored before the delegates are added, so the next new block starts above
                    // it.
                    int newType = block.requireDelegate(delegateList, viewType);
                    this.viewType = newType;
                    addDelegate(delegateList, delegateManager);
                }

                callback.createMistItemBlock(block, forceBlockInWorker);
                callback.afterProcessBlock(block, forceBlockInWorker);
            }
        }
        double end = Performance.timeCost(start);
        if (performance != null) {
            performance.blockSystem += end;
        }
    }

    /**
     * Creates the block for one model and inserts it at index when isAdd is true, or replaces the
     * block there otherwise, then renumbers every block. blockDataList is not changed here;
     * parseByPosition with the same index and flag brings it into line.
     */
    public void registerBlockInPosition(int index, T dynamicModel, boolean forceBlockInWorker, BlockSystem.BlockSystemCallback callback,
                                        DynamicDelegatesManager<List<IDelegateData>> delegateManager, IDelegateAppender delegateAppender, boolean isAdd) {
        Performance performance = env.getPerformance(callback.performanceToken);
        double start = Performance.currentTime();
        AbstractBlock block;
        //init AbstractBlock by nativeId
        String nativeID = dynamicModel.getNativeId();
        if (!TextUtils.isEmpty(nativeID)) {
            //nativeID not empty, create native block
            block = createNativeBlock(nativeID, dynamicModel);
        } else {
            //nativeID is empty, go to mist parse
            block = createTemplateBlock(dynamicModel);
        }

        if (null != block) {
            //init block context, delegate appender, share data
            block.setContext(mContext);
            block.setDelegateAppender(delegateAppender);
            block.mShareData = dynamicModel.mShareData;
            boolean blockInWorker = forceBlockInWorker || dynamicModel.isFromCache();
            block.preProcessInWorker(blockInWorker);
            if (isAdd) {
                // add accepts any index from 0 to size; set needs an existing index, or it throws
                // IndexOutOfBoundsException.
                blocks.add(index, block);
            } else {
                blocks.set(index, block);
            }
            callback.onRegisterBlock(block, blockInWorker);
            //add new delegate
            if (!registeredBlockKeys.contains(block.getBlockUniqueKey())) {
                KbdLog.d("requireDelegate for new block:" + block.getBlockName());
                registeredBlockKeys.add(block.getBlockUniqueKey());
                List<DynamicDelegate> delegateList = new ArrayList<>();
                int newType = block.requireDelegate(delegateList, viewType);
                this.viewType = newType;
                addDelegate(delegateList, delegateManager);
            }
            callback.createMistItemBlock(block, forceBlockInWorker);
            callback.afterProcessBlock(block, blockInWorker);
        }
        // An insert shifts every later block, so all positions are rewritten from the list.
        // Entries are overwritten, not cleared first.
        int size = blocks.size();
        for (int i = 0; i < size; i++) {
            AbstractBlock abstractBlock = blocks.get(i);
            blockPositions.put(abstractBlock.getBlockName(), i);
        }
        double end = Performance.timeCost(start);
        if (performance != null) {
            performance.blockSystem += end;
        }
    }

    /**
     * Raises the counter only. With viewType 300, a call with 250 keeps 300 and a call with 400
     * sets 400.
     */
    public void setViewType(int newViewType) {
        if (newViewType > viewType) {
            this.viewType = newViewType;
        }
    }

    /**
     * Skips a delegate whose simple class name and template key were already added. The same class
     * for two templates is added twice, once for each. Synchronized so that the check on
     * delegateKeys and the add to it happen together.
     */
    public synchronized void addDelegate(List<DynamicDelegate> delegateList, DynamicDelegatesManager<List<IDelegateData>> delegateManager) {
        for (DynamicDelegate dynamicDelegate : delegateList) {
            String delegateStr = String.format("%s@%s", dynamicDelegate.getClass().getSimpleName(), dynamicDelegate.getTemplateKey());
            if (!delegateKeys.contains(delegateStr)) {
                delegateManager.addDelegate(dynamicDelegate);
                delegateKeys.add(delegateStr);
                KbdLog.d("add delegate [" + delegateStr + "], viewType=" + dynamicDelegate.getItemViewType());
            } else {
                KbdLog.d("delegate existed."+ delegateStr);
            }
        }
    }

    /**
     * Iterate all blocks, and parse data to IDelegateData
     * {@link IDelegateData}
     *
     * @param result not null
     */
    @SuppressWarnings("unchecked")
    public void parse(List<? extends IDelegateData> result) {
        // Rebuilds the per-block slices from scratch. Each block's items are also appended to
        // result, so result is the concatenation in block order. The cast below relies on the
        // caller's list accepting any IDelegateData.
        blockDataList.clear();
        for (AbstractBlock block : blocks) {
            List<IDelegateData> blockResult = new ArrayList<>();
            block.parse(blockResult);
            BlockData blockData = new BlockData(block.getBlockName(), blockResult);
            blockDataList.add(blockData);
            List<IDelegateData> ls = (List<IDelegateData>) result;
            ls.addAll(blockResult);
        }
    }

    /**
     * Remove block by index
     *
     * @param index
     */
    public List<IDelegateData> removeByPosition(int index) {
        // The index must be valid in both blocks and blockDataList, which holds once parse has
        // run. Returns the flattened items of the remaining blocks.
        blocks.remove(index);
        // Cleared first because the removed block's name must not keep an entry, and every later
        // block moves down one place.
        blockPositions.clear();
        int size = blocks.size();
        for (int i = 0; i < size; i++) {
            AbstractBlock block = blocks.get(i);
            blockPositions.put(block.getBlockName(), i);
        }
        blockDataList.remove(index);
        List<IDelegateData> newData = new ArrayList<>();
        for (BlockData blockData : blockDataList) {
            newData.addAll(blockData.data);
        }
        return newData;
    }

    /**
     * Parses the block at index and inserts or replaces its slice, then returns all slices
     * flattened. In replace mode, an index past the end of blockDataList leaves the slices
     * unchanged, so the returned list lacks this block's new items.
     */
    public List<IDelegateData> parseByPosition(int index, boolean isAdd) {
        List<IDelegateData> newData = new ArrayList<>();
        AbstractBlock block = blocks.get(index);
        block.parse(newData);
        if (isAdd) {
            blockDataList.add(index, new BlockData(block.getBlockName(), newData));
        } else {
            if (index < blockDataList.size()) {
                blockDataList.set(index, new BlockData(block.getBlockName(), newData));
            }
        }
        List<IDelegateData> insertData = new ArrayList<>();
        for (BlockData blockData : blockDataList) {
            insertData.addAll(blockData.data);
        }
        return insertData;
    }

    /**
     * Appends the block's slice at the end of blockDataList whatever index is passed, and returns
     * only this block's items.
     */
    public List<IDelegateData> parsePartial(AbstractBlock block, int index) {
        List<IDelegateData> newData = new ArrayList<>();
        block.parse(newData);
        blockDataList.add(new BlockData(block.getBlockName(), newData));
        return newData;
    }

    /**
     * get start position of the given blockName's IDelegateData in RVAdapter
     *
     * @param blockName
     * @return start position, or -1 if not found
     */
    public int getBlockStartPosition(String blockName) {
        // Adds up the sizes of earlier slices. With slices A (3 items) and B (2 items), B starts
        // at 3, and an unknown name gives -1.
        int startPos = 0;
        for (BlockData data : blockDataList) {
            if (data.blockName.equals(blockName)) {
                return startPos;
            }
            startPos += data.data.size();
        }
        return -1;
    }

    public int getBlockPosition(String blockName) {
        return !blockPositions.containsKey(blockName) ? -1 : blockPositions.get(blockName);

    }

    /**
     * Returns the block at the recorded index, or null if the name is unknown. A stale index
     * beyond the list makes listIterator throw; the exception is logged and null is returned.
     */
    public AbstractBlock getBlockByBlockName(String blockName) {
        Integer index = blockPositions.get(blockName);
        try {
            if (index != null) {
                ListIterator<AbstractBlock> iterator = blocks.listIterator(index);
                if (iterator.hasNext()) {
                    return iterator.next();
                }
            }
        } catch (Exception e) {
            KbdLog.e("getBlockByBlockName error.", e);
        }
        return null;
    }

    private AbstractBlock createTemplateBlock(DynamicModel model) {
        // The model is wrapped as it is; the template is resolved later by TemplateBlock.
        KbdLog.d("createTemplateBlock Success." + model.templateModel);
        return new TemplateBlock(model);
    }

    /**
     * nativeId is a class name loaded through the client's class loader. The first public
     * constructor is called with the model as its only argument. Any failure, such as a missing
     * class, no public constructor, or arguments that do not match, returns an EmptyBlock so
     * registration carries on.
     */
    private AbstractBlock createNativeBlock(String nativeId, T dynamicModel) {
        try {
            Constructor mConstructor = constructorCache.get(nativeId);
            if (null == mConstructor) {
                if (classLoader == null) {
                    classLoader = MistCore.getInstance().getConfig().getClientInfoProvider().getClassLoader(env);
                }
                Class blockClass = classLoader.loadClass(nativeId);
                mConstructor = blockClass.getConstructors()[0];
                mConstructor.setAccessible(true);
                constructorCache.put(nativeId, mConstructor);
            }
            AbstractBlock block = (AbstractBlock) mConstructor.newInstance(dynamicModel);
            KbdLog.d("createNativeBlock Success." + nativeId);
            return block;
        } catch (Exception e) {
            KbdLog.e("createNativeBlock fail." + e);
            return new EmptyBlock(new EmptyModel());
        }
    }

    /**
     * Pairs a block name with the items it parsed. The list is stored as given.
     */
    public static class BlockData {
        String blockName = "";
        List<? extends IDelegateData> data = new ArrayList<>();

        public BlockData(String blockName, List<? extends IDelegateData> data) {
            this.blockName = blockName;
            this.data = data;
        }

        public String getBlockName() {
            return blockName;
        }

        public List<? extends IDelegateData> getDelegateData() {
            return data;
        }
    }

    /**
     * Runs the action on each block in order, over a snapshot of the list.
     */
    public void iterateBlocks(Action<AbstractBlock> action) {
        for (AbstractBlock block : blocks) {
            action.action(block);
        }
    }

    /**
     * The iterator is over a plain ArrayList, so changing blockDataList during iteration makes it
     * throw ConcurrentModificationException.
     */
    public Iterator<BlockData> getBlockDataIterator() {
        return blockDataList.iterator();
    }

    public interface Action<P> {
        void action(P param);
    }
}
