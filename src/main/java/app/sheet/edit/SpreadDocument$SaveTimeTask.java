/*
 * Reads the history record's last save time on a worker. It then sends the cloud save with both
 * the document's saveTime and that stored value, and directs the reply to SaveCloudResultCallback.
 * It is started only from SaveCloudCallback, once a history item is known.
 */
package app.sheet.edit;

import app.api.CloudManager;

import history.HistoryItem;

import util.TaskRunner;

class SpreadDocument$SaveTimeTask implements TaskRunner.TaskCallback {
    final SpreadDocument$SaveCloudCallback this$1;
    final HistoryItem val$historyItem;

    SpreadDocument$SaveTimeTask(SpreadDocument$SaveCloudCallback save, HistoryItem historyItem) {
        super();
        this.this$1 = save;
        val$historyItem = historyItem;
    }

    @Override
    public void onFinish(Object value) {
        //带上上次保存时间提交，由服务端判断是否有冲突
        CloudManager cloudApi=this$1.this$0.cloudApi;
        String cloudId=val$historyItem.getCloudId();
        SpreadDocument$SaveCloudCallback save=this$1;
        cloudApi.saveCloudFile(cloudId,save.val$fileId,save.this$0.fileType,this$1.this$0.saveTime,(Long) value,new SpreadDocument$SaveCloudResultCallback(this));
    }

    @Override
    public Object run() {
        return val$historyItem.getHistoryModel().getLastSaveTime();
    }
}
