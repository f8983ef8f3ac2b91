/*
 * Turns a CombineList subclass into a StatisticsBean whose content map holds the object's getter
 * values, and moves stored beans into and out of a StatisticsPool. convert first pulls every
 * pooled bean with the same extra value and rebuilds each one into t's class from its content map.
 * It then joins their data entries with t's own as JSON strings, sets the joined list back on t,
 * and schedules deletion of each merged bean on the RxJava io scheduler. push stores that result;
 * pull and pullAll read beans and schedule their deletion in the same way. The public methods are
 * synchronized on the converter, so one merge or pull runs at a time per instance, while the
 * deletions run afterwards on other threads.
 */
package com.example.common_statistics.business.model;

import android.text.TextUtils;

import com.example.common_statistics.bean.StatisticsBean;
import com.example.common_statistics.business.bean.CombineList;
import com.example.common_statistics.model.DBHelper;
import com.example.common_statistics.model.StatisticsPool;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lantalio.common.util.utils.GsonTool;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * 该类实现将某种特殊结构的 CombineList 进行转化
 */
public class CombineListConverter
{
    /**
     * Matches rows whose extra column equals the single argument. convert always uses it, and pull
     * uses it only when extra is non-null.
     */
    private final static String SELECTION = "extra=?";
    private StatisticsPool pool;
    private HashMap<String, Method> methodMap;
    /**
     * Created lazily by bean2Json, with numbers written as JSON strings.
     */
    private Gson gson;

    /**
     * 该类直接依赖于 StatisticsPool，建立此类时，必须传入一个由 AbleStatCache 创建出的 StatisticsPool
     * @param pool 不可为空
     */
    public CombineListConverter(StatisticsPool pool)
    {
        this.pool = pool;
        // A null pool fails here, when the converter is built, instead of on the first convert or
        // pull.
        if (pool == null)
        {
            throw new RuntimeException("pool could not be null");
        }
    }

    /**
     * 转化该 CombineList<T>为 StatisticsBean，该操作明显是个费时过程，不应该放在主线程中
     * 该方法会将已有的累计数据一起拉出来
     * @param host        该请求的服务器地址
     * @param path        该请求的路径
     * @param successRule 判定该请求是否成功的TAG
     * @param <T>         具体的CombineList<T> 情况，不为空
     * @param extra       为之后的扩张保留的字段，暂时约定是此项请求的身份
     * @return 返回转化成功的 StatisticsBean，如果要合并别的具备相同 extra 字段的StatisticsBean，会自动删除合并过的StatisticsBean
     * 该方法执行失败会返回 null
     */
    public synchronized <T extends CombineList> StatisticsBean convert(String host, String path, String successRule, T t
            , String extra)
    {
        StatisticsBean bean;

        // 先拿出已经存在 pool 中的累计过的数据
        String[] selectionArgs = new String[]{extra};
        // Integer.MAX_VALUE as the limit takes every matching row, in DBHelper.ORDER (higher
        // priority first, then lower _id). All earlier beans for this extra are therefore merged,
        // not just some of them.
        List<StatisticsBean> souceList = pool.pullSize(SELECTION, selectionArgs, DBHelper.ORDER, Integer.MAX_VALUE);
        if (null != souceList && souceList.size() > 0)
        {
            // Collects t's own entries first, then each stored bean's entries in pool order.
            // Example: t with 2 entries plus stored beans holding 3 and 1 gives 6 entries, all as
            // JSON strings.
            List field = new ArrayList();
            List datasStrings = getDatasString(t);
            if (datasStrings != null)
            {
                field.addAll(datasStrings);
            }
            for (StatisticsBean statisticsBean : souceList)
            {
                // Stored content is parsed back into t's own class. A bean whose content fails to
                // parse adds nothing but is still deleted below.
                List datasString = getData(statisticsBean, t.getClass());
                if (datasString != null)
                {
                    field.addAll(datasString);
                }
                // 有数据直接删除
                Schedulers.io().scheduleDirect(new DeleteRunnable(statisticsBean.getId()));
            }
            // t's data list is replaced only when stored beans were found. Otherwise t keeps its
            // original objects, and getTreeMap serializes them directly.
            t.setDatas(field);
        }

        TreeMap<String, String> contentMap;
        try
        {
            // Any reflection failure, such as a getter throwing, makes convert return null, and
            // push then stores nothing.
            contentMap = getTreeMap(t);
        }
        catch (Exception e)
        {
            return null;
        }
        bean = new StatisticsBean();
        bean.setCreateTime(System.currentTimeMillis());
        bean.setHost(host);
        bean.setPath(path);
        bean.setSuccessRule(successRule);
        bean.setExtra(extra);
        // contentMap is null only when t is null, in which case the bean is returned without a
        // content map.
        if (contentMap != null)
        {
            bean.setContentMap(contentMap);
        }

        return bean;
    }

    /**
     * 转化后存入 pool，转化失败则不存
     */
    public synchronized <T extends CombineList> void push(String host, String path, String successRule, T t,
            String extra)
    {
        // convert takes the same monitor that push already holds; Java monitors are reentrant, so
        // this nested call does not block.
        StatisticsBean bean = convert(host, path, successRule, t, extra);
        if (bean != null)
        {
            pool.pushOne(bean);
        }
    }


    /**
     * Carries one row id and removes it through the enclosing converter's pool, on whatever thread
     * runs it.
     */
    public class DeleteRunnable implements Runnable
    {
        private long id;

        public DeleteRunnable(long id)
        {
            this.id = id;
        }

        @Override
        public void run()
        {
            pool.removeDbCache(id);
        }
    }

    /**
     * Serializes each element of the data list with bean2Json. It returns null, not an empty list,
     * when from or its list is null or empty, so callers test only for null.
     */
    private <T extends CombineList> List<String> getDatasString(T from)
    {
        List<String> datas = null;
        if (from != null && from.getDatas() != null && from.getDatas().size() > 0)
        {
            datas = new ArrayList<String>();
            for (int i = 0; i < from.getDatas().size(); i++)
            {
                Object o = from.getDatas().get(i);
                datas.add(bean2Json(o));
            }
        }
        return datas;
    }

    /**
     * Rebuilds an object of clz from the stored content map and returns its data entries as JSON
     * strings. Any parse exception is swallowed and gives null.
     */
    private <T extends CombineList> List<String> getData(StatisticsBean statisticsBean, Class clz)
    {
        List<String> datas = null;
        TreeMap<String, String> contentMap = statisticsBean.getContentMap();
        if (contentMap != null)
        {
            try
            {
                T t = mapToCombineList(contentMap, clz);
                datas = getDatasString(t);
            }
            catch (Exception e)
            {
            }
        }
        return datas;
    }


    /**
     * 将 T 转化为 TreeMap<String, String>
     *
     * @param t 具体的子类实例
     * @param <T> 子类泛型
     * @return 返回 TreeMap<String, String>
     */
    private <T extends CombineList> TreeMap<String, String> getTreeMap(T t) throws Exception
    {
        TreeMap<String, String> treeMap = null;
        if (t == null)
        {
            return null;
        }
        treeMap = new TreeMap<String, String>();
        // Only fields declared on t's own class are read, not inherited ones. Each field also
        // needs a no-argument getX getter on that class or it is skipped.
        Field[] fs = t.getClass().getDeclaredFields();
        for (Field f : fs)
        {
            f.setAccessible(true);
            Method get = getMethodGet(t.getClass(), f.getName());
            if (null != get)
            {
                Object value = get.invoke(t);
                if (value != null)
                {
                    // Strings and numbers are stored as plain text, and null values are left out.
                    // Any other value becomes JSON through bean2Json and filterJson. The TreeMap
                    // keeps the keys sorted by field name.
                    if (value instanceof String || value instanceof Number)
                    {
                        treeMap.put(f.getName(), String.valueOf(value));
                    }
                    else
                    {
                        treeMap.put(f.getName(), filterJson(bean2Json(value)));
                    }
                }
            }
        }
        return treeMap;
    }

    /**
     * 通过TreeMap返回一个CombineList的子类实例
     * 当前只支持转化一层TreeMap
     * @param treeMap 待转化的 TreeMap, 值不可以是对象
     * @param clz     需要转化成的子类的 Class, 通过Gson转化，先对 treeMap 转化成 json，然后在转化成对象
     * @param <T>     子类的泛型
     * @return 返回一个子类泛型的实例
     * @throws Exception {@link com.google.gson.JsonSyntaxException} 等转化异常
     */
    private <T extends CombineList> T mapToCombineList(TreeMap<String, String> treeMap, Class clz) throws Exception
    {
        if (treeMap == null)
        {
            return null;
        }
        T object;
        Set<String> keys = treeMap.keySet();
        // Joins the pairs as key:value inside braces, adding no quotes, because each value is
        // already a text or JSON fragment from getTreeMap. Example: {a=1, datas=[{"x":"2"}]}
        // becomes {a:1,datas:[{"x":"2"}]}, which is then given to GsonTool.changeGsonToBean with
        // clz.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (String memberName : keys)
        {
            // A length above 1 means a pair already follows the opening brace, so a comma is added
            // before every pair except the first.
            if (builder.length() > 1)
            {
                builder.append(",");
            }
            builder.append(memberName).append(":").append(treeMap.get(memberName));
        }
        builder.append("}");

        object = (T) GsonTool.changeGsonToBean(builder.toString(), clz);
        return object;
    }

    private Method getMethodGet(Class<?> clz, String name)
    {
        if (TextUtils.isEmpty(name))
            return null;
        Method get = null;
        String firstCode = name.substring(0, 1);
        // Capitalizes the first letter, so "datas" is looked up as getDatas. The lookup uses
        // getDeclaredMethod on clz only, and a missing getter yields null.
        String tmpStr = name.replaceFirst(firstCode, (firstCode.toUpperCase()));
        if (methodMap == null)
        {
            methodMap = new HashMap<String, Method>();
        }
        if (!methodMap.containsKey(tmpStr))
        {
            if (clz != null)
            {
                try
                {
                    get = clz.getDeclaredMethod("get" + tmpStr);
                }
                catch (NoSuchMethodException e)
                {
                }
            }
        }
        else
        {
            get = methodMap.get(tmpStr);
        }
        return get;
    }

    private String filterJson(String str)
    {
        // Strips every backslash, then removes the quotes around braces, so embedded JSON strings
        // become nested objects. Example: ["{\"a\":\"1\"}"] becomes [{"a":"1"}].
        return str.replaceAll("\\\\", "").replaceAll("\"\\{", "{").replaceAll("\\}\"", "}");
    }

    private  String bean2Json(Object o) {
        if (gson == null) {
            // number to string
            gson = new GsonBuilder().registerTypeHierarchyAdapter(Number.class, new JsonSerializer<Number>() {
                @Override
                public JsonElement serialize(Number src, Type typeOfSrc, JsonSerializationContext context) {
                    return new JsonPrimitive(String.valueOf(src));
                }

            }).create();

        }
        return gson.toJson(o);
    }


    /**
     * 拉出 pool 中的 StatisticsBean，拉出的数据会被异步删除
     * @param extra 此次拉出的 StatisticsBean 的身份，为 null 时不筛选
     * @param limit 拉出的最大数量
     * @return 拉出的 StatisticsBean 列表，没有数据时返回 null
     */
    public synchronized List<StatisticsBean> pull(String extra, int limit)
    {
        List<StatisticsBean> beanList = null;
        String selection = null;
        String[] selectionArgs = null;
        // A null extra leaves both selection and its arguments null, so rows with any extra value
        // are pulled.
        if (extra != null)
        {
            selection = SELECTION;
            selectionArgs = new String[]{extra};
        }
        beanList = pool.pullSize(selection, selectionArgs, DBHelper.ORDER, limit);
        if (beanList != null && beanList.size() > 0)
        {
            for (int i = 0; i < beanList.size(); i++)
            {
                // Each pulled row's deletion is queued on the io scheduler, and the caller owns
                // the returned beans from here on.
                Schedulers.io().scheduleDirect(new DeleteRunnable(beanList.get(i).getId()));
            }
        }
        else
        {
            // An empty result is turned into null, so callers need to test only for null.
            beanList = null;
        }
        return beanList;
    }

    /**
     * 拉出 pool 中全部的 StatisticsBean，拉出的数据会被异步删除
     * @return 拉出的 StatisticsBean 列表，没有数据时返回 null
     */
    public synchronized List<StatisticsBean> pullAll()
    {
        // Integer.MAX_VALUE as the limit with no extra filter takes every row in the current
        // table.
        return pull(null, Integer.MAX_VALUE);
    }
}
