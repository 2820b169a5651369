/*
 * Builds a scrolling tab of live charts for one target: CPU load, memory use, one chart per
 * network interface and one chart for per-slot disk throughput. updateTab creates the Monitor and
 * DiskMonitor widgets from the TargetInfo's NIC and PD lists and seeds per-NIC and per-slot
 * history lists. It then starts three background threads, and each calls updateCpuMem,
 * updateNetwork or updateDisk about once a second. Each poller turns cumulative counters from a
 * server reply into a rate by differencing against the previous sample it kept. stop clears the
 * flag the threads loop on, removes the widgets and empties all history, so the next updateTab
 * builds everything again.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import lib.MyResources;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class UtilizationTab extends ConfigTabPanel
{
    private QTarget server;
    private TargetInfo nodeInfo;
    private Monitor memMonitor, cpuMonitor;
    /**
     * One Monitor per NIC, in the order of the NIC collection at build time; the same order is
     * used for netPanel's components and the per-NIC history lists below.
     */
    private List<Monitor> netMonitorList = new ArrayList<>();
    private DiskMonitor diskMonitor;
    private JPanel utilPanel;
    private JPanel netPanel;
    private JPanel diskPanel;

    /**
     * Memory values in KB, taken from the latest reply.
     */
    private float memFree;
    private float memTotal;

    /**
     * Previous cumulative CPU counters; both being zero means there is no baseline yet, so the
     * next sample only records one.
     */
    private float lastLoad = 0;
    private float lastTotal = 0;
    private float curLoad;
    private float curLoad2;
    private float curTotal;

    /**
     * Per-NIC previous cumulative receive and transmit totals in MB and the time of each sample,
     * indexed like netMonitorList.
     */
    private List<Float> netLastRxLoad = new ArrayList<>();
    private List<Float> netLastTxLoad = new ArrayList<>();
    private List<Long> netLoadTime = new ArrayList<>();

    /**
     * Per-slot disk state for enclosure 0, indexed by slot number minus one: label, previous
     * cumulative throughput in MB, current rate, the fixed maximum passed to the chart, and sample
     * time.
     */
    private List<String> pdSlotArr = new ArrayList<>();
    private List<Float> pdLastDataArr = new ArrayList<>();
    private List<Float> pdDataArr = new ArrayList<>();
    private List<Float> pdTotalArr = new ArrayList<>();
    private List<Long> pdLoadTime = new ArrayList<>();

    /**
     * Each poller keeps looping only while it is still the thread stored in its field, so
     * replacing the field ends the old loop; volatile makes that write visible to the running
     * thread.
     */
    private volatile Thread updateCpu, updateNic, updatePD;
    /**
     * startUpdate keeps the pollers from being started twice and is their loop flag; createMonitor
     * stays true until the widgets are built and becomes true again after stop.
     */
    private boolean startUpdate = false,
                    createMonitor = true;

    private Color backColor = new Color(238, 238, 238);

    /**
     * Builds only the empty layout; the monitors are created on the first updateTab call.
     */
    public UtilizationTab(int key, QTarget server, TargetInfo nodeInfo)
    {
        super(key);

        this.server = QCentral.m_nasServer;
        this.nodeInfo = nodeInfo;

        init();
    }

    /**
     * Stacks three panels in one grid-bag column inside a scroll pane: CPU and memory, then the
     * network charts, then the disk chart, each stretched to full width with 20-pixel gaps between
     * the groups.
     */
    private void init()
    {
        this.setLayout(new BorderLayout());

        JPanel panel = new JPanel(new GridBagLayout());
        utilPanel = new JPanel();
        // Zero rows lets the grid grow as charts are added, two per row.
        utilPanel.setLayout(new GridLayout(0, 2, 1, 0)); // row, column
        panel.add(utilPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 20, 0), 0, 0));

        netPanel = new JPanel();
        netPanel.setLayout(new GridLayout(0, 2, 1, 0)); // row, column
        panel.add(netPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 20, 0), 0, 0));

        diskPanel = new JPanel();
        diskPanel.setLayout(new GridLayout(0, 1, 1, 0));
        panel.add(diskPanel, new GridBagConstraints(0, 2, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));

        JScrollPane scrollPane = new JScrollPane(panel);
        add(scrollPane, BorderLayout.CENTER);
    }

    @Override
    public void updateTab(TargetInfo nodeInfo2)
    {
        // Replaced before the lock so the pollers, which read nodeInfo on every pass, query with
        // the newest login details.
        nodeInfo = nodeInfo2;

        synchronized (this)
        {
            // Build the widgets and history only once per start; stop sets createMonitor back to
            // true.
            if (this.createMonitor == true)
            {
                memMonitor = new Monitor(MyResources.getNasString("mem_use"), "MB", "Used", "Total");
                cpuMonitor = new Monitor(MyResources.getNasString("cpu_load"), "%", "", "");

                cpuMonitor.setColors(Color.WHITE, Color.LIGHT_GRAY, Color.RED, Color.LIGHT_GRAY, Color.RED, Color.BLACK, true, 5, 15);
                memMonitor.setColors(Color.WHITE, Color.LIGHT_GRAY, Color.RED, Color.LIGHT_GRAY, Color.RED, Color.BLACK, true, 5, 15);

                utilPanel.add(cpuMonitor);
                utilPanel.add(memMonitor);

                // Each NIC element gives one chart titled by its Name, with LAN0 shown as
                // Management and a suffix from the part of Speed before the slash; a Speed
                // starting with 1000/ on LAN1 gives "LAN1 (1GbE)".
                Collection c = nodeInfo.getNicCollection();
                Element el;
                String strName;
                String strLanType[];
                Monitor netMonitor;

                for (Iterator itr = c.iterator(); itr.hasNext();)
                {
                    el = (Element) itr.next();
                    strName = el.getAttribute("Name");
                    strLanType = el.getAttribute("Speed").split("/");

                    if (strName.equals("LAN0"))
                        strName = "Management";

                    if (strLanType[0] != null)
                    {
                        // Speeds other than these three add no suffix to the title.
                        if (strLanType[0].equals("10000"))
                            strName += " (10GbE)";
                        else if (strLanType[0].equals("1000"))
                            strName += " (1GbE)";
                        else if (strLanType[0].equals("100"))
                            strName += " (100MbE)";
                    }

                    netMonitorList.add(netMonitor = new Monitor(strName, "Mbps", MyResources.getNasString("net_load"), ""));
                    netMonitor.setColors(Color.WHITE, Color.LIGHT_GRAY, Color.RED, Color.LIGHT_GRAY, null, Color.BLACK, false, 5, 0);
                    netMonitor.setAsNetworkUse();

                    // Zero history makes updateNetwork treat this NIC's first sample as a
                    // baseline.
                    netLastRxLoad.add(0f);
                    netLastTxLoad.add(0f);
                    netLoadTime.add(System.currentTimeMillis());
                }

                //add to monitor
                for (int i = 0; i < netMonitorList.size(); i++)
                    netPanel.add(netMonitorList.get(i));

                pdSlotArr.clear();
                pdLastDataArr.clear();
                pdDataArr.clear();
                pdTotalArr.clear();

                // Enclosure 0's layout fixes the slot count as rows times columns; a 3 by 4 layout
                // gives slots labelled "1" to "12".
                Layout encLayout = nodeInfo.getLayoutByEnc(0);
                int pdCnt = encLayout.getPdRow() * encLayout.getPdCol();

                for (int i = 1; i <= pdCnt; i++)
                {
                    pdSlotArr.add(Integer.toString(i));
                    pdLastDataArr.add(0f);
                    pdDataArr.add(0f);
                    // Every slot's maximum for the chart is a fixed 600.
                    pdTotalArr.add(600f);
                    pdLoadTime.add(System.currentTimeMillis());
                }

                // Primes each enclosure-0 disk's previous throughput from the PD list, KB
                // converted to MB, so the first poll can already compute a rate; Slot is 1-based
                // and a blank ThroughputKB counts as 0.
                c = nodeInfo.getPdCollection();
                Float throughput;
                for (Iterator itr = c.iterator(); itr.hasNext();)
                {
                    el = (Element) itr.next();
                    if (!el.getAttribute("EncID").equals("0"))
                        continue;

                    int slot = Integer.parseInt(el.getAttribute("Slot")) - 1;
                    String strThroughput = el.getAttribute("ThroughputKB").trim();

                    throughput = 0f;
                    if (strThroughput.length() > 0)
                        throughput = Float.parseFloat(strThroughput);

                    pdLastDataArr.set(slot, throughput / 1024);
                    String strSpeed = el.getAttribute("Type");
                    strSpeed = strSpeed.substring(strSpeed.indexOf(" ") + 1, strSpeed.lastIndexOf(" "));
                }
                pdLoadTime.add(System.currentTimeMillis());

                diskMonitor = new DiskMonitor(MyResources.getNasString("disk_load"));
                diskPanel.add(diskMonitor);
                createMonitor = false;
            }

            // Pollers start only once, because startUpdate stays true until stop clears it.
            if (this.createMonitor == false && nodeInfo != null && this.startUpdate == false)
            {
                startUpdate = true;
                // Each poller runs its query and then sleeps a second; an interrupt only prints a
                // message and the loop goes on.
                updateCpu = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        while (startUpdate && updateCpu == Thread.currentThread())
                        {
                            updateCpuMem();

                            try
                            {
                                Thread.sleep(1000); // ms
                            } catch (InterruptedException e)
                            {
                                System.out.println("Clock exception");
                            }
                        }
                    }
                });

                updateCpu.start();

                updateNic = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        while (startUpdate && updateNic == Thread.currentThread())
                        {
                            updateNetwork();

                            try
                            {
                                Thread.sleep(1000); // ms
                            } catch (InterruptedException e)
                            {
                                System.out.println("Clock exception");
                            }
                        }
                    }
                });

                updateNic.start();

                updatePD = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        while (startUpdate && updatePD == Thread.currentThread())
                        {
                            updateDisk();

                            try
                            {
                                Thread.sleep(1000); // ms
                            } catch (InterruptedException e)
                            {
                                System.out.println("Clock exception");
                            }
                        }
                    }
                });

                updatePD.start();
            }

            // A status of 0 removes the widgets and history, and the pollers end at their next
            // loop check.
            if (nodeInfo.getStatus() == 0)
                this.stop();
        }
    }

    /**
     * Reads the first Controller element of the reply: memory is charted directly, and CPU load is
     * computed from two cumulative counters in CPUStat. A failed query is swallowed, so the charts
     * and baselines keep their old values until the next second.
     */
    private void updateCpuMem()
    {
        try
        {
            Document docRet = QCentral.m_nasServer.doQuery(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), 32);

            if (docRet != null)
            {
                Element docEle = docRet.getDocumentElement();

                NodeList nl = docEle.getElementsByTagName("Controller");

                if ((nl != null) && (nl.getLength() > 0))
                {
                    Element elCtr1 = (Element) nl.item(0);

                    String strMemFree = elCtr1.getAttribute("MemFreeKB");
                    String strMemTotal = elCtr1.getAttribute("MemTotalKB");

                    if (strMemFree.length() > 0 && strMemTotal.length() > 0)
                    {
                        memFree = Float.parseFloat(strMemFree);
                        memTotal = Float.parseFloat(strMemTotal);

                        // Used and total memory are converted from KB to MB; 2097152 KB total with
                        // 1048576 KB free shows 1024 of 2048 MB.
                        memMonitor.update((memTotal - memFree) / 1024, memTotal / 1024);
                    }

                    // CPUStat holds two whitespace-separated cumulative counters, a load counter
                    // first and a total counter second.
                    String strCpuLoad[] = elCtr1.getAttribute("CPUStat").split("\\s+");

                    curLoad = Float.parseFloat(strCpuLoad[0].trim());
                    curTotal = Float.parseFloat(strCpuLoad[1].trim());

                    // No baseline yet, so store one and show 0%.
                    if (lastLoad == 0 && lastTotal == 0)
                    {
                        lastLoad = curLoad;
                        lastTotal = curTotal;
                        cpuMonitor.update(0, 100);
                    }
                    else if (lastTotal > 0 && curTotal > 0 && lastLoad > 0 && curLoad > 0)
                    {
                        // Skipping unchanged samples avoids dividing by zero and keeps the old
                        // baseline until both counters move; a previous 1000/5000 and a current
                        // 1300/5500 give 100*300/500 = 60%.
                        if (curTotal != lastTotal && curLoad != lastLoad)
                        {
                            float cpuLoad = (100 * (curLoad - lastLoad) / (curTotal - lastTotal));

                            cpuMonitor.update(cpuLoad, 100);
                            lastLoad = curLoad;
                            lastTotal = curTotal;
                        }
                    }
                }
            }
        } catch (QResponseException ex)
        {
        }
    }

    /**
     * Pairs the i-th NIC element of the reply with the i-th history entry and the i-th component
     * of netPanel, so it relies on the reply listing NICs in the same order as the NIC collection
     * used at build time.
     */
    private void updateNetwork()
    {
        try
        {
            Document docRet = QCentral.m_nasServer.doQuery(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), 4);
            if (docRet != null)
            {
                int speed;
                Element docEle = docRet.getDocumentElement();

                NodeList nl = docEle.getElementsByTagName("NIC");
                if (nl == null)
                    return;

                Element elNic;
                Element elStat;
                Component[] comp = netPanel.getComponents();
                int i;
                float netCurRxLoad;
                float netCurTxLoad;
                Monitor monitor;

                for (i = 0; i < nl.getLength(); i++)
                {
                    Long timeNow = System.currentTimeMillis();

                    elNic = (Element) nl.item(i);
                    String strSpeed = elNic.getAttribute("Speed");

                    // Keeps the digits before the slash as the link speed, which is also the chart
                    // scale.
                    strSpeed = strSpeed.substring(0, strSpeed.indexOf("/"));

                    speed = Integer.parseInt(strSpeed);

                    NodeList nlStat = elNic.getElementsByTagName("Stat");
                    elStat = (Element) nlStat.item(0);

                    float rxBytes = Float.parseFloat(elStat.getAttribute("RxBytes").trim());
                    float txBytes = Float.parseFloat(elStat.getAttribute("TxBytes").trim());

                    // Cumulative byte counters become MB, so multiplying the growth by 8 below
                    // gives megabits per second.
                    netCurRxLoad = rxBytes / 1024 / 1024;
                    netCurTxLoad = txBytes / 1024 / 1024;
                    Long timeDiff = timeNow - netLoadTime.get(i);
                    monitor = (Monitor) comp[i];

                    if (speed > 0)
                    {
                        // A rate needs a previous nonzero total for both directions; otherwise the
                        // chart shows 0 against the link speed.
                        if (netLastRxLoad.get(i).compareTo(0f) > 0 && netLastTxLoad.get(i).compareTo(0f) > 0)
                        {
                            // Rate is the growth of receive plus transmit since the last sample,
                            // times 8, over the elapsed seconds: 25 MB more in 2000 ms gives
                            // 25*8/2 = 100. The maximum is twice the link speed, matching the two
                            // directions being summed.
                            monitor.update(((netCurTxLoad + netCurRxLoad) - (netLastTxLoad.get(i) + netLastRxLoad.get(i))) * 8 / (timeDiff / 1000f), speed * 2);
                        }
                        else
                        {
                            monitor.update(0, speed);
                        }
                    }
                    else
                        monitor.update(0, 0);

                    // History is stored in every case so the next call differences against this
                    // sample.
                    netLastRxLoad.set(i, netCurRxLoad);
                    netLastTxLoad.set(i, netCurTxLoad);
                    netLoadTime.set(i, timeNow);
                }
            }
        } catch (QResponseException ex)
        {
        }
    }

    /**
     * For each enclosure-0 PD in the reply, computes MB/s from the growth of its cumulative
     * ThroughputKB over the elapsed time. It then resets slots that are missing from the reply and
     * sends all per-slot arrays to the disk chart. Query failures are swallowed, so the chart
     * keeps its last values.
     */
    private void updateDisk()
    {
        try
        {
            Document docRet = QCentral.m_nasServer.doQuery(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), 16);

            if (docRet != null)
            {
                Element docEle = docRet.getDocumentElement();

                // Get PD list
                NodeList nl = docEle.getElementsByTagName("PD");
                if (nl != null)
                {
                    int i, j, slot;
                    Element elPd;

                    Component[] comp = netPanel.getComponents();
                    List<Integer> slotList = new ArrayList<>();

                    for (i = 0; i < nl.getLength(); i++)
                    {
                        elPd = (Element) nl.item(i);

                        if (!elPd.getAttribute("EncID").equals("0"))
                            continue;

                        // Slot is 1-based in the reply and 0-based in the arrays.
                        slot = Integer.parseInt(elPd.getAttribute("Slot"));
                        slot--;

                        slotList.add(slot);

                        String throughput = elPd.getAttribute("ThroughputKB").trim();
                        float dataKB = 0;
                        if (throughput.length() > 0)
                            dataKB = Float.parseFloat(throughput);

                        float dataMB = dataKB / 1024;
                        Long timeDiff = System.currentTimeMillis() - pdLoadTime.get(slot);
                        // A zero previous value means there is no baseline (a new or cleared
                        // slot), so this round shows 0; otherwise 2048 MB rising to 2148 MB over
                        // 1000 ms gives 100.
                        if (pdLastDataArr.get(slot) == 0)
                            pdDataArr.set(slot, 0f);
                        else
                            pdDataArr.set(slot, (dataMB - pdLastDataArr.get(slot)) / (timeDiff / 1000f));

                        pdLastDataArr.set(slot, dataMB);
                        pdLoadTime.set(slot, System.currentTimeMillis()); //refresh time
                    }

                    //Clear empty slot data
                    for (i = 0; i < pdLastDataArr.size(); i++)
                    {
                        // A slot that has history but is absent from this reply is zeroed, so a
                        // disk that returns later starts again from a fresh baseline.
                        if (pdLastDataArr.get(i) != 0)
                        {
                            boolean clearData = true;
                            for (j = 0; j < slotList.size(); j++)
                            {
                                if (i == slotList.get(j))
                                {
                                    clearData = false;
                                }
                            }

                            if (clearData == true)
                            {
                                pdLastDataArr.set(i, 0f);
                                pdDataArr.set(i, 0f);
                                pdLoadTime.set(i, 0l);
                            }
                        }
                    }

                    // Labels, rates and maxima go to the chart as parallel arrays indexed by slot.
                    diskMonitor.update(pdSlotArr.toArray(new String[pdSlotArr.size()]),
                            pdDataArr.toArray(new Float[pdDataArr.size()]),
                            pdTotalArr.toArray(new Float[pdTotalArr.size()]));
                }
            }
        } catch (QResponseException ex)
        {
        }
    }

    /**
     * Ends the pollers by clearing startUpdate, then empties every widget panel and history list
     * and resets the CPU baseline, so the next updateTab builds fresh monitors. The threads are
     * not joined; each exits at its next loop check.
     */
    public void stop()
    {
        startUpdate = false;
        utilPanel.removeAll();
        netPanel.removeAll();
        diskPanel.removeAll();

        lastLoad = 0;
        lastTotal = 0;

        netMonitorList.clear();
        netLastRxLoad.clear();
        netLastTxLoad.clear();
        netLoadTime.clear();

        pdSlotArr.clear();
        pdLastDataArr.clear();
        pdDataArr.clear();
        pdTotalArr.clear();
        pdLoadTime.clear();

        // Lets the next updateTab build the monitors again.
        createMonitor = true;

    }
}
